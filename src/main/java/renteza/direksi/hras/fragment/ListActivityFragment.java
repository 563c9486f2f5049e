/*
 * Shows a paged, pull-to-refresh list of activity records fetched from a remote API, gated by a
 * permission flag stored in shared preferences. initRecyclerView wires the list, row clicks and
 * swipe refresh, then starts the first fetch. The scroll listener asks for the next page when the
 * last row is fully visible, and the host activity's refresh listener restarts from page one.
 * fetchService builds the query from preferences, calls the API asynchronously and merges results
 * into dataList, whose trailing null entry marks a page load in progress. pageNumber, isLoading
 * and the identity of dataList are shared by these paths and decide which responses get applied.
 */
package renteza.direksi.hras.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.AktivitasActivity;
import renteza.direksi.hras.DetailAktivitasActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.RecyclerTouchListener;
import renteza.direksi.hras.adapter.ActivityAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataAktivitas;
import renteza.direksi.hras.model.ResponseDataAktivitas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ListActivityFragment extends Fragment {

    private RecyclerView mRootView;
    /**
     * Backing list shared with the adapter; a trailing null is the placeholder added by loadMore
     * while the next page loads. Refresh swaps in a new list object, which lets late callbacks
     * detect that they are stale.
     */
    private List<DataAktivitas> dataList = new ArrayList<>();
    private ActivityAdapter cAdapter;
    private ProgressBar loading;
    private TextView textNoInternet;
    private SwipeRefreshLayout swiperefresh;
    FloatingActionButton fab;
    private List<String> existLoad = new ArrayList<>();

    /**
     * Set once a next-page request starts and cleared when a response or failure is handled, so
     * scrolling near the end does not queue duplicate page loads.
     */
    boolean isLoading = false;
    /**
     * One-based page requested next; it only advances after a successful non-empty page, so a
     * failed page is requested again by the next fetch.
     */
    private int pageNumber = 1;
    /**
     * Index the placeholder occupied before removal, equal to the list size afterwards; passed to
     * notifyItemRemoved.
     */
    int scrollPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_list, container, false);
        mRootView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        textNoInternet = (TextView) view.findViewById(R.id.textNoInternet);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        swiperefresh = (SwipeRefreshLayout)view.findViewById(R.id.swiperefresh);
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        ((AktivitasActivity) getActivity()).setFragmentRefreshListener(new AktivitasActivity.FragmentRefreshListener1() {
            @Override
            public void onRefresh() {
                // Access is granted only when the stored string is exactly "true"; a missing
                // preference reads as the empty string and takes the denied branch.
                String menuaccess = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanViewActivity),"");
                if(menuaccess.equals("true")) {
                    pageNumber = 1;
                    // A new list object rather than a clear, so callbacks from requests started on
                    // the old list fail their identity check and are dropped.
                    dataList = new ArrayList<>();
                    cAdapter = new ActivityAdapter(dataList, getActivity());
                    mRootView.setAdapter(cAdapter);
                    swiperefresh.setRefreshing(false);
                    fetchService();
                    // Re-registers the scroll listener; initScrollListener clears earlier ones
                    // first, so repeated refreshes do not stack listeners.
                    initScrollListener();
                } else {
                    swiperefresh.setRefreshing(false);
                    textNoInternet.setVisibility(View.VISIBLE);
                    textNoInternet.setText("Tidak ada hak akses");
                    loading.setVisibility(View.GONE);
                }
            }
        });

        return view;
    }

    /**
     * Setup runs here because it needs getActivity() for the layout manager, divider drawable and
     * preferences.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRecyclerView();
    }

    public static Fragment newInstance() {
        return new ListActivityFragment();
    }

    private void initRecyclerView() {
        cAdapter = new ActivityAdapter(dataList, getActivity());
        mRootView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(layoutManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        ((DividerItemDecoration) dividerItemDecoration).setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        mRootView.addItemDecoration(dividerItemDecoration);
        mRootView.setAdapter(cAdapter);

        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Taps on the loading placeholder get a null item and are ignored.
                DataAktivitas aktivitas = dataList.get(position);
                if (aktivitas == null) {
                    return;
                }
                // Sets the flag preference to "1" before opening the detail screen, and passes the
                // tapped item as JSON under the "detail" extra.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(getResources().getString(R.string.pref_dayoff_flag),"1").apply();
                Intent intent = new Intent(getContext(), DetailAktivitasActivity.class);
                intent.putExtra("detail", new Gson().toJson(aktivitas));
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Same reset as the activity-driven refresh; the swipe spinner stops at once because
        // fetchService shows the central progress bar for the now empty list.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String menuaccess = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanViewActivity),"");
                if(menuaccess.equals("true")) {
                    pageNumber = 1;
                    dataList = new ArrayList<>();
                    cAdapter = new ActivityAdapter(dataList, getActivity());
                    mRootView.setAdapter(cAdapter);
                    swiperefresh.setRefreshing(false);
                    fetchService();
                    initScrollListener();
                } else {
                    swiperefresh.setRefreshing(false);
                    textNoInternet.setVisibility(View.VISIBLE);
                    textNoInternet.setText("Tidak ada hak akses");
                    loading.setVisibility(View.GONE);
                }
            }
        });

        // Initial load on first setup; without permission the message view explains it and no
        // request is made.
        String menuaccess = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanViewActivity),"");
        if(menuaccess.equals("true")) {
            fetchService();
            initScrollListener();
        } else {
            textNoInternet.setVisibility(View.VISIBLE);
            textNoInternet.setText("Tidak ada hak akses");
            loading.setVisibility(View.GONE);
        }
    }

    private void initScrollListener() {
        mRootView.clearOnScrollListeners();
        mRootView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (!isLoading) {
                        // Triggers only for a non-empty list whose last row is fully on screen, so
                        // even a short first page that fits on screen must still pass the size
                        // check below.
                        if (linearLayoutManager != null && !dataList.isEmpty() && linearLayoutManager.findLastCompletelyVisibleItemPosition() == dataList.size() - 1) {
                            // A full last page means more may exist: with a page size of 10, a
                            // list of 20 gives remainder 0 and loads page 3, while 25 gives
                            // remainder 5 and is taken as the end of the data. A page size that
                            // fails to parse throws, and the catch swallows it.
                            if (!(dataList.size() % Integer.parseInt(getResources().getString(R.string.count_paging)) > 0.0d)) {
                                loadMore();
                                // Setting the flag after loadMore returns is enough because
                                // fetchService only enqueues the request; Retrofit delivers the
                                // callback later on the main thread.
                                isLoading = true;
                            }
                        }
                    }
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * Appends the null placeholder and notifies the adapter of its position before requesting the
     * page held in pageNumber.
     */
    private void loadMore() {
        dataList.add(null);
        cAdapter.notifyItemInserted(dataList.size()-1);
        fetchService();
    }

    /**
     * Removes the last entry without checking that it is the placeholder, records its index, and
     * fetches again; any exception, such as on an empty list, is swallowed.
     */
    private void closeMore() {
        try{
            dataList.remove(dataList.size() - 1);
            scrollPosition = dataList.size();
            fetchService();
        }catch (Exception e){

        }
    }

    public void fetchService(){
        // The central progress bar appears only for an empty list; later pages rely on the
        // placeholder row instead.
        if (dataList.size()<=0){
            loading.setVisibility(View.VISIBLE);
        }
        textNoInternet.setVisibility(View.GONE);
        try {
            Log.v("DoneFragment", "masuk try");
            String mToken = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_token),"");

            // page and size are always sent and "Grab" is fixed to "approval"; start, end and
            // search are added only when their preferences are non-empty, so blank filters are
            // left out rather than sent empty.
            Map<String, String> req = new HashMap<>();
            req.put("page",String.valueOf(pageNumber));
            req.put("size",getResources().getString(R.string.count_paging));
            req.put("Grab","approval");
            if(!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start),"").isEmpty()) {
                req.put("start", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), ""));
            }
            if(!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end),"").isEmpty()) {
                req.put("end", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), ""));
            }
            if(!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_search),"").isEmpty()) {
                req.put("search", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_search), ""));
            }
            //disini fetch datanye
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface apiService = retrofit.create(RegisterAPIInterface.class);

            // Captures the list this request belongs to; the callbacks compare it by reference
            // with the current dataList.
            final List<DataAktivitas> requestList = dataList;
            Call<ResponseDataAktivitas> call = apiService.getAktivitas(mToken,req);
            call.enqueue(new Callback<ResponseDataAktivitas>() {
                @Override
                public void onResponse(Call<ResponseDataAktivitas> call, Response<ResponseDataAktivitas> response) {
                    // If a refresh replaced dataList after this request started, the response is
                    // dropped so old pages are not merged into the new list.
                    if (requestList != dataList) return;
                    if(response.isSuccessful()){

                        // From page two on, the last entry is taken to be the placeholder and
                        // removed first: with 20 items plus the placeholder at index 20, removal
                        // leaves size 20 and notifies removal at 20.
                        if(pageNumber!=1){
                        try {
                            dataList.remove(dataList.size() - 1);
                            scrollPosition = dataList.size();
                        }catch (Exception e){

                        }
                            try {
                                cAdapter.notifyItemRemoved(scrollPosition);
                            }catch (Exception e){

                        }
                    }

                        if(response.body().getErrCode()==0){
                        //okay
                        if(response.body().getData().size()>0){
                            //has data
                            existLoad.add("Reload");
                            dataList.addAll(response.body().getData());
                            cAdapter.notifyDataSetChanged();
                            // Only a non-empty page advances the page number and clears isLoading;
                            // an empty page changes neither.
                            pageNumber = pageNumber+1;
                            isLoading = false;
                        } else {
                            //has no data
                            existLoad.add("Reload");
                            // "Tidak ada data" shows only when nothing has been loaded at all; an
                            // empty later page leaves the existing rows as they are.
                            if(dataList.size()<=0) {
                                textNoInternet.setText("Tidak ada data");
                                textNoInternet.setVisibility(View.VISIBLE);
                            }
                        }
                        loading.setVisibility(View.GONE);
                    } else {
                        //error in code
                        if(pageNumber!=1 && dataList.size()>0 && dataList.get(dataList.size()-1)==null){
                            try {
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            }catch (Exception e){

                            }
                            cAdapter.notifyItemRemoved(scrollPosition);
                        }
                        try {
                            // Wrapped because getActivity() or getResources() can fail if the
                            // fragment was detached before the callback ran.
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        }catch (Exception e){

                        }
                        loading.setVisibility(View.GONE);
                        isLoading = false;
                    }
                    loading.setVisibility(View.GONE);

                } else {
                        // Non-2xx status: the last entry is removed on later pages, an error toast
                        // is shown, and isLoading is cleared so the next scroll to the end retries
                        // the same page.
                        if(pageNumber!=1){
                            try {
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            }catch (Exception e){

                            }
                            cAdapter.notifyItemRemoved(scrollPosition);
                        }
                        try {
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        }catch (Exception e){

                        }
                    loading.setVisibility(View.GONE);
                    isLoading = false;
                    Log.v("DoneFragment", "tidak sukses");
                }
                }

                @Override
                public void onFailure(Call<ResponseDataAktivitas> call, Throwable e) {
                    // Network or conversion failure takes the same path as an HTTP error, after
                    // the same stale-list check.
                    if (requestList != dataList) return;
                    if(pageNumber!=1){
                        try {
                            dataList.remove(dataList.size() - 1);
                            scrollPosition = dataList.size();
                        }catch (Exception e1){

                        }
                        cAdapter.notifyItemRemoved(scrollPosition);
                    }
                    Log.v("DoneFragment", "on failure");

                    loading.setVisibility(View.GONE);
                    try {
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    }catch (Exception e1){

                    }
                    isLoading = false;
                }
            });

        } catch (Exception e) {
            // Reached when building or enqueuing the request throws, for example when preferences
            // or resources cannot be read. The progress bar and toast are touched only while
            // isAdded() confirms the fragment is attached.
            if(pageNumber!=1){
                try {
                    dataList.remove(dataList.size() - 1);
                    scrollPosition = dataList.size();
                }catch (Exception e1){

                }
                cAdapter.notifyItemRemoved(scrollPosition);
            }
            Log.v("DoneFragment", "masuk catch");
            if (isAdded()) {
                loading.setVisibility(View.GONE);
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            }
            isLoading = false;
        }
    }
}

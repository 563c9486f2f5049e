/*
 * Shows a paged list of assets for the employee id stored in shared preferences, fetched from a
 * server with Retrofit and shown in a RecyclerView. The first page is requested once the views
 * exist, and later pages are requested as the user scrolls to the last row. Paging state, a null
 * loading row and the isLoading flag are shared by the scroll listener, loadMore and the response
 * callbacks. A swipe-to-refresh or a refresh signal from the host AssetNewActivity swaps in an
 * empty list and starts again from page 0. Tapping a row opens a detail screen with that asset as
 * JSON.
 */
package renteza.direksi.hras.fragment;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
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
import renteza.direksi.hras.AssetNewActivity;
import renteza.direksi.hras.DetailTrackingAsetKuActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.RecyclerTouchListener;
import renteza.direksi.hras.adapter.MyAssetAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.AssetMyAssetList;
import renteza.direksi.hras.model.DataMyAssetList;
import renteza.direksi.hras.model.ResponseMyAssetList;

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

/**
 * The host activity must be an AssetNewActivity, because onCreateView casts getActivity() to it to
 * register the refresh listener; any other host throws a ClassCastException.
 */
public class MyAssetFragment extends Fragment {
    private RecyclerView mRootView;
    private SwipeRefreshLayout swiperefresh;
    private TextView textNoInternet;
    private ProgressBar loading;
    /**
     * Backs the adapter and may end with one null entry, the loading row added by loadMore.
     * Refresh replaces this reference, and fetchService's callbacks compare against it to spot
     * replies for a discarded list.
     */
    private List<DataMyAssetList> dataList = new ArrayList<>();
    /**
     * Gets a "Reload" entry for each reply that has error code 0, whether or not it carried data.
     */
    private List<String> existLoad= new ArrayList<String>();
    /**
     * Set once a next-page request starts, so onScrolled does not start another while the bottom
     * row stays in view.
     */
    boolean isLoading = false;
    private String idEmployee;
    /**
     * Page index sent as "page"; starts at 0 and goes up by one for each reply that returns at
     * least one item.
     */
    private int pageNumber = 0;
    /**
     * Holds the index of the last loading row removed, which is passed to notifyItemRemoved.
     */
    int scrollPosition = 0;
    private MyAssetAdapter cAdapter;
    FloatingActionButton fab;

    public MyAssetFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my_list, container, false);
        mRootView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        textNoInternet = (TextView) rootView.findViewById(R.id.textNoInternet);
        loading = (ProgressBar) rootView.findViewById(R.id.loading);
        swiperefresh= (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        // Opens CreateAssetFragment as a dialog with empty arguments through the activity's
        // framework FragmentManager, under the tag "Image Dialog".
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getActivity().getFragmentManager();
                CreateAssetFragment editNameDialogFragment = new CreateAssetFragment();
                Bundle args = new Bundle();
                editNameDialogFragment.setArguments(args);
                editNameDialogFragment.show(fm, "Image Dialog");
            }
        });
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        idEmployee = prefs.getString(getResources().getString(R.string.pref_employeeid),"");

        // Tints the central spinner with colorPrimary in MULTIPLY mode.
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        ((AssetNewActivity) getActivity()).setFragmentRefreshListener(new AssetNewActivity.FragmentRefreshListener2(){
            @Override
            public void onRefresh() {
                pageNumber = 0;
                // A new list and adapter replace the old ones instead of clearing them. The click
                // handler reads the dataList field, so it follows the new list. The new list has
                // no loading row, so the handlers will not strip one.
                dataList = new ArrayList<>();
                cAdapter = new MyAssetAdapter(dataList, getActivity());
                mRootView.setAdapter(cAdapter);
                // The swipe indicator is stopped at once. Because the list is now empty,
                // fetchService shows the central spinner instead.
                swiperefresh.setRefreshing(false);
                fetchService();
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Set-up runs here rather than in onCreateView because it needs getActivity() and the
        // views inflated there.
        super.onActivityCreated(savedInstanceState);
        initRecyclerView();
    }

    private void initRecyclerView(){
        // Uses the current dataList, so the adapter and the field share one list until a refresh
        // replaces both.
        cAdapter = new MyAssetAdapter(dataList, getActivity());
        mRootView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(mLayoutManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);

        new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL);
        // Only the first decoration, with the drawable divider, is added to the list.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.divider));
        mRootView.addItemDecoration(dividerItemDecoration);
        mRootView.setAdapter(cAdapter);
        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The null entry is the loading row, so a tap on it does nothing.
                if (dataList.get(position) == null) {
                    return;
                }
                AssetMyAssetList dataAsset = dataList.get(position).getAsset();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor sp = prefs.edit();
                // Stores the day-off flag "1" with apply, so the write finishes in the background
                // while the detail activity starts.
                sp.putString(getResources().getString(R.string.pref_dayoff_flag),"1");
                sp.apply();
                Intent intent = new Intent(getContext(), DetailTrackingAsetKuActivity.class);
                // The detail screen gets the asset, not the whole list item, serialized by Gson
                // under the "detail" extra.
                intent.putExtra("detail", new Gson().toJson(dataAsset));
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 0;
                dataList = new ArrayList<>();
                cAdapter = new MyAssetAdapter(dataList, getActivity());
                mRootView.setAdapter(cAdapter);
                swiperefresh.setRefreshing(false);
                fetchService();
            }
        });

        // Loads page 0 for the first time, then adds the scroll listener that asks for later
        // pages.
        fetchService();
        initScrollListener();
    }

    private void initScrollListener() {
        mRootView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast holds because initRecyclerView installs a LinearLayoutManager; the null
                // check covers a list with no layout manager.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (!isLoading) {
                    // Loads more only when the last item, by list index, is fully visible and the
                    // list is not empty.
                    if (linearLayoutManager != null && !dataList.isEmpty() && linearLayoutManager.findLastCompletelyVisibleItemPosition() == dataList.size() - 1) {
                        // A remainder means the last page came back short, so there is nothing
                        // more to fetch. With a page size of 10, 20 items give remainder 0 and
                        // load the next page; 23 items give remainder 3 and stop.
                        if ((dataList.size() % Integer.parseInt(getResources().getString(R.string.count_paging))) > 0) {

                        } else {
                            //bottom of list!
                            loadMore();
                            // Setting this after loadMore is fine, since enqueue returns at once
                            // and Retrofit delivers its callbacks later on the main thread.
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    private void loadMore() {
        // The null entry is the adapter's loading row at the end of the list. The response
        // handlers remove the last element whenever it is null, so nothing else may be
        // appended before the reply arrives.
        dataList.add(null);
        cAdapter.notifyItemInserted(dataList.size() - 1);
        fetchService();
    }
    /**
     * Returns a fresh fragment with no arguments; all state comes from shared preferences.
     */
    public static Fragment newInstance() {
        return new MyAssetFragment();
    }



    /**
     * Builds a new OkHttp client and Retrofit instance on every call and queues one page request
     * for the current pageNumber.
     */
    public void fetchService(){
        // The central spinner shows only for the first page. Later pages already show the loading
        // row at the bottom of the list.
        if(dataList.size() > 0) {
            //Do nothing
        }else{
            loading.setVisibility(View.VISIBLE);
        }
        textNoInternet.setVisibility(View.GONE);
        try {
            Log.v("DoneFragment", "masuk try");
            final SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(getContext());
            String token = prefs.getString(getResources().getString(R.string.pref_token),"");
            Map<String, String> childNodes = new HashMap<>();
            // The query always holds page, size and employeeId. startDate, endDate and search are
            // added only when their stored preference is not empty, so empty filters are left out.
            childNodes.put("page", String.valueOf(pageNumber));
            childNodes.put("size", getResources().getString(R.string.count_paging));
            childNodes.put("employeeId", PreferenceManager.getDefaultSharedPreferences(getContext()).
                    getString(getResources().getString(R.string.pref_employeeid),""));

            if(!PreferenceManager.getDefaultSharedPreferences(getContext()).
                    getString(getResources().getString(R.string.pref_dayoff_start),"").isEmpty()){
                childNodes.put("startDate", PreferenceManager.getDefaultSharedPreferences(getContext()).
                        getString(getResources().getString(R.string.pref_dayoff_start),""));
            }
            if(!PreferenceManager.getDefaultSharedPreferences(getContext()).
                    getString(getResources().getString(R.string.pref_dayoff_end),"").isEmpty()){
                childNodes.put("endDate", PreferenceManager.getDefaultSharedPreferences(getContext()).
                        getString(getResources().getString(R.string.pref_dayoff_end),""));
            }
            if(!PreferenceManager.getDefaultSharedPreferences(getContext()).
                    getString(getResources().getString(R.string.pref_dayoff_search),"").isEmpty()){
                childNodes.put("search", PreferenceManager.getDefaultSharedPreferences(getContext()).
                        getString(getResources().getString(R.string.pref_dayoff_search),""));
            }
            // Connect, read and write timeouts each use AppConstants.TIMEOUT_REQUEST seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url)).client(client).addConverterFactory(GsonConverterFactory.create()).build();

            // prepare call in Retrofit
            RegisterAPIInterface api = retrofit.create(RegisterAPIInterface.class);

            // The stored token is passed as the first argument of mGetAssetByEmp, together with
            // the query map.
            Call<ResponseMyAssetList> call = api.mGetAssetByEmp(token,childNodes);
            // Records which list this request was made for. A refresh assigns a new list, so a
            // reply for the old one fails the identity check and is dropped.
            final List<DataMyAssetList> requestList = dataList;
            call.enqueue(new Callback<ResponseMyAssetList>() {
                @Override
                public void onResponse(Call<ResponseMyAssetList> call, Response<ResponseMyAssetList> response) {
                    if (requestList != dataList) return;
                    if(response.isSuccessful()){
                        // A null last element is the loading row added by loadMore.
                        // scrollPosition becomes its index for the removal notice.
                        if (!dataList.isEmpty() && dataList.get(dataList.size() - 1) == null) {
                            try {
                                dataList.remove(dataList.size() - 1);
                                // Example: ten items plus the loading row give size 11. Removing
                                // index 10 leaves size 10, so notifyItemRemoved(10) names the
                                // removed row.
                                scrollPosition = dataList.size();
                            } catch (Exception e){

                            }
                            cAdapter.notifyItemRemoved(scrollPosition);
                        }

                        // An HTTP success can still carry a non-zero error code, which is handled
                        // like a failed request.
                        if(response.body().getErrCode()==0) {
                            if(response.body().getData().size()>0) {
                                existLoad.add("Reload");
                                // New items are appended after the removed loading row, so pages
                                // stack up in request order.
                                dataList.addAll(response.body().getData());
                                cAdapter.notifyDataSetChanged();
                                // The page index advances only for replies with items. An empty
                                // reply leaves it unchanged and leaves the list as it is.
                                pageNumber++;
                                isLoading = false;
                            }else{
                                existLoad.add("Reload");
                                if(dataList.size()>0){

                                }else{
                                    // The empty-result message appears only when nothing has been
                                    // loaded at all; an empty later page just ends paging quietly.
                                    textNoInternet.setVisibility(View.VISIBLE);
                                }

                            }

                            loading.setVisibility(View.GONE);

                        }else{
                            // the loading placeholder has already been removed above
                            try{
                                // The toast is wrapped because getActivity() and getResources()
                                // can fail if the fragment was detached before the reply came.
                                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                                mdToast.show();
                            }catch(Exception e){

                            }
                            loading.setVisibility(View.GONE);
                            isLoading = false;
                        }
                        loading.setVisibility(View.GONE);
                    }
                    else{
                        // A non-2xx HTTP reply removes the loading row in the same way, so the
                        // list does not keep a spinner row it can never fill.
                        if (!dataList.isEmpty() && dataList.get(dataList.size() - 1) == null) {
                            try {
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            } catch (Exception e){

                            }
                            cAdapter.notifyItemRemoved(scrollPosition);
                        }
                        try{
                            MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                            mdToast.show();
                        }catch(Exception e){

                        }
                        loading.setVisibility(View.GONE);
                        isLoading = false;
                        Log.v("DoneFragment", "tidak sukses");
                    }
                }

                @Override
                public void onFailure(Call<ResponseMyAssetList> call, Throwable t) {
                    if (requestList != dataList) return;
                    // Network errors and timeouts arrive here. The loading row is removed and
                    // isLoading is cleared, so scrolling to the bottom again retries the same
                    // page.
                    if (!dataList.isEmpty() && dataList.get(dataList.size() - 1) == null) {
                        try {
                            dataList.remove(dataList.size() - 1);
                            scrollPosition = dataList.size();
                        } catch (Exception e){

                        }
                        cAdapter.notifyItemRemoved(scrollPosition);
                    }
                    Log.v("DoneFragment","on failure");
                    loading.setVisibility(View.GONE);
                    // there is more than just a failing request (like: no internet connection)
                    try{
                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                        mdToast.show();
                    }catch(Exception e){

                    }
                    isLoading = false;
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building or queuing the request. The same
            // loading-row clean-up runs, so the list does not keep a stuck spinner row.
            if (!dataList.isEmpty() && dataList.get(dataList.size() - 1) == null) {
                try {
                    dataList.remove(dataList.size() - 1);
                    scrollPosition = dataList.size();
                } catch (Exception ex){

                }
                cAdapter.notifyItemRemoved(scrollPosition);
            }
            Log.v("DoneFragment","masuk catch");
            // getResources and getActivity need the fragment attached, so the spinner and toast
            // are touched only while it is.
            if (isAdded()) {
                loading.setVisibility(View.GONE);
                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                mdToast.show();
            }

            isLoading = false;
        };

    }
    /**
     * A plain holder that only wraps its inflated view, used by FakePageAdapter.
     */
    private static class FakePageVH extends RecyclerView.ViewHolder {
        FakePageVH(View view) {
            super(view);
        }
    }
    /**
     * Adapter with a fixed item count given at construction. Each row inflates
     * item_relative_employe and binding does nothing, so every row shows the layout as inflated.
     */
    private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH> {
        private final int numItems;

        FakePageAdapter(int numItems) {
            this.numItems = numItems;
        }

        @Override
        public FakePageVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_relative_employe, parent, false);
            return new FakePageVH(view);
        }

        @Override
        public void onBindViewHolder(FakePageVH holder, int position) {
        }

        @Override
        public int getItemCount() {
            return numItems;
        }
    }


}

/*
 * Shows a paged list of employee records from the HR API in a RecyclerView, but only when the
 * stored pref_CanViewAttendance preference is the string "true"; otherwise a no-access message is
 * shown. Initial setup, the host activity's refresh hook and the swipe-to-refresh gesture each
 * start or restart loading through fetchService, which sends one Retrofit request per page and
 * appends the reply to dataList. Scrolling to the bottom fetches the next page. dataList,
 * pageNumber and isLoading are shared by the scroll listener and the request callbacks: a trailing
 * null in dataList marks a page in flight, and the callbacks remove it when that page's reply,
 * error or failure arrives. Tapping a row opens a detail screen with that record serialized as
 * JSON.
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
import renteza.direksi.hras.AttendanceActivity;
import renteza.direksi.hras.DetailListAttendanceActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.RecyclerTouchListener;
import renteza.direksi.hras.adapter.EmployeeAttendanceAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataEmployee;
import renteza.direksi.hras.model.ResponseDataEmployee;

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

public class ListAttendanceFragment extends Fragment {
    /**
     * Rows shown by cAdapter; while a later page is being fetched, its last element is a null
     * loading row. A refresh assigns a new list instead of clearing this one, which lets the
     * request callbacks tell by identity whether their reply is stale.
     */
    private List<DataEmployee> dataList = new ArrayList<>();
    private List<String> existLoad = new ArrayList<>();
    private EmployeeAttendanceAdapter cAdapter;
    private TextView textNoInternet;
    /**
     * Next page to request. It starts at 1, goes up by one only after a successful non-empty page,
     * and a refresh resets it to 1. The callbacks read any value other than 1 as meaning that
     * loadMore appended a loading row.
     */
    private int pageNumber = 1;
    /**
     * Set when a scroll-triggered load starts and cleared when its reply is handled, so staying at
     * the bottom does not queue the same page twice.
     */
    boolean isLoading = false;
    private RecyclerView mRootView;
    private ProgressBar loading;
    private SwipeRefreshLayout swiperefresh;
    /**
     * Index of the loading row just removed, equal to the list size after removal, passed to
     * notifyItemRemoved.
     */
    int scrollPosition = 0;
    FloatingActionButton fab;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_list, container, false);

        mRootView = view.findViewById(R.id.my_recycler_view);
        textNoInternet=(TextView) view.findViewById(R.id.textNoInternet);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

        // Tints the indeterminate spinner with the primary colour.
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary),
                android.graphics.PorterDuff.Mode.MULTIPLY);

        ((AttendanceActivity)getActivity()).setFragmentRefreshListener(new AttendanceActivity.FragmentRefreshListener1() {
            @Override
            public void onRefresh() {
                // Refresh requested by the host activity, which must be an AttendanceActivity or
                // the cast above throws. It repeats the swipe-refresh logic: a new empty list and
                // adapter replace the old ones, so any reply still in flight for the old list is
                // ignored, and the first page is fetched again.
                if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanViewAttendance), "").equals("true")) {
                    pageNumber = 1;
                    dataList = new ArrayList<>();
                    cAdapter = new EmployeeAttendanceAdapter(dataList, getActivity());
                    mRootView.setAdapter(cAdapter);
                    // The swipe indicator is dismissed at once; because the new list is empty,
                    // fetchService shows the central progress bar instead.
                    swiperefresh.setRefreshing(false);

                    fetchService();
                    initScrollListener();
                }else {
                    swiperefresh.setRefreshing(false);
                    textNoInternet.setVisibility(View.VISIBLE);
                    textNoInternet.setText("Tidak ada hak akses");
                    loading.setVisibility(View.GONE);
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has found the views that initRecyclerView uses, and it also
        // starts the first load.
        initRecyclerView();
    }

    private void initRecyclerView() {
        cAdapter = new EmployeeAttendanceAdapter(dataList, getActivity());


        // Tells RecyclerView that adapter changes do not alter its own size.
        mRootView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(layoutManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        // Rows are separated by the app's divider drawable.
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration) itemDecoration).setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        mRootView.addItemDecoration(itemDecoration);
        mRootView.setAdapter(cAdapter);

        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                mRootView, new RecyclerTouchListener.ClickListener() {

            @Override
            public void onClick(View view, final int position) {
                // The loading row at the end is a null entry, so a tap on it does nothing.
                DataEmployee data = dataList.get(position);
                if (data == null) {
                    return;
                }

                // Stores pref_dayoff_flag as "1" before the detail screen opens; the record goes
                // to that screen as JSON under the "detail" extra.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "1").apply();
                Intent intent = new Intent(getContext(), DetailListAttendanceActivity.class);
                intent.putExtra("detail", new Gson().toJson(data));
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset-and-reload as the activity refresh hook, triggered by the pull
                // gesture.
                if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanViewAttendance), "").equals("true")) {
                    pageNumber = 1;
                    dataList = new ArrayList<>();
                    cAdapter = new EmployeeAttendanceAdapter(dataList, getActivity());
                    mRootView.setAdapter(cAdapter);
                    swiperefresh.setRefreshing(false);

                    fetchService();
                    initScrollListener();
                }else {
                    swiperefresh.setRefreshing(false);
                    textNoInternet.setVisibility(View.VISIBLE);
                    textNoInternet.setText("Tidak ada hak akses");
                    loading.setVisibility(View.GONE);
                }
            }
        });

        // Initial load. When access is denied, the progress bar is hidden, the no-access text is
        // shown, and no scroll listener is installed, so scrolling never fetches.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanViewAttendance), "").equals("true")) {
            fetchService();
            initScrollListener();
        }else {
            textNoInternet.setVisibility(View.VISIBLE);
            textNoInternet.setText("Tidak ada hak akses");
            loading.setVisibility(View.GONE);
        }
    }

    private void initScrollListener() {
        // Clearing first keeps a single scroll listener even though each refresh calls this again.
        mRootView.clearOnScrollListeners();
        mRootView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (!isLoading) {
                    // Fires when the last row of a non-empty list is fully on screen. Each page
                    // holds at most count_paging rows, so a size that is not a multiple of it
                    // means the last page came back short. With count_paging at 10, 20 rows would
                    // request page 3 while 17 rows request nothing. A full final page costs one
                    // extra request that returns empty.
                    if (linearLayoutManager != null && !dataList.isEmpty() && linearLayoutManager.findLastCompletelyVisibleItemPosition() == dataList.size() - 1) {

                        // an incomplete last page means there is nothing more to load
                        if (dataList.size() % Integer.parseInt(getResources().getString(R.string.count_paging)) > 0)
                        {
                        }
                        else
                        {
                            //bottom of list!
                            loadMore();
                            // The flag is set after loadMore has only queued the request. Retrofit
                            // delivers the callbacks later on the main thread, so the flag is
                            // already in place before any reply clears it.
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * Appends the loading row and announces it at the last index, then requests the page that
     * pageNumber names. Each reply path for pageNumber above 1 removes this row again.
     */
    private void loadMore() {
        // null item acts as the loading row at the end of the list
        dataList.add(null);
        cAdapter.notifyItemInserted(dataList.size() - 1);
        fetchService();
    }

    public static Fragment newInstance() {
        return new ListAttendanceFragment();
    }

    /**
     * Requests page pageNumber with the configured page size and the fixed Grab value "approval",
     * adding a search term when pref_dayoff_search is non-empty. The central progress bar appears
     * only for an empty list; later pages rely on the loading row instead.
     */
    public void fetchService() {
        if (dataList.size() <= 0) {
            loading.setVisibility(View.VISIBLE);
        }
        textNoInternet.setVisibility(View.GONE);
        try {
            Log.v("DoneFragment", "masuk try");
            // The stored token, or an empty string if none is stored, is sent with each request.
            String token = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_token), "");

            Map<String, String> params = new HashMap<>();
            params.put("page", String.valueOf(pageNumber));
            params.put("size", getResources().getString(R.string.count_paging));
            params.put("Grab", "approval");

            if(!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_search), "").isEmpty()) {
                params.put("search", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_search), ""));
            }

            // A new client and Retrofit service are built on every call, with each timeout set to
            // AppConstants.TIMEOUT_REQUEST seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();

            // Creating object for our interface
            RegisterAPIInterface api = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RegisterAPIInterface.class);

            // Captures the list this request belongs to; the callbacks compare it with the current
            // dataList and drop replies that a refresh has made stale.
            final List<DataEmployee> requestList = dataList;
            api.getEmployee(token, params).enqueue(new Callback<ResponseDataEmployee>() {
                @Override
                public void onResponse(Call<ResponseDataEmployee> call, Response<ResponseDataEmployee> response) {
                    // A reply for a list that a refresh has since replaced is ignored.
                    if (requestList != dataList) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        // On later pages the last element is the loading row. After removal, its
                        // index equals the new size: 20 real rows plus the row gives 21 elements,
                        // and index 20 is removed. The try swallows the error if the list is
                        // already empty.
                        if (pageNumber != 1) {
                            try
                            {
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            }
                            catch (Exception ex) {}

                            cAdapter.notifyItemRemoved(scrollPosition);
                        }

                        // An errCode of 0 marks a usable reply; any other value takes the error
                        // path below.
                        if (response.body().getErrCode() == 0L) {

                            if (response.body().getData().size() > 0) {
                                existLoad.add("Reload");
                                dataList.addAll(response.body().getData());
                                cAdapter.notifyDataSetChanged();

                                // Only a non-empty page advances pageNumber and clears isLoading.
                                // An empty page after a load-more leaves isLoading set, so the
                                // scroll listener stops asking.
                                pageNumber++;

                                isLoading = false;
                            } else {
                                existLoad.add("Reload");
                                // The "no data" text appears only when nothing at all has been
                                // loaded.
                                if (dataList.size() <= 0) {
                                    textNoInternet.setText("Tidak ada data");
                                    textNoInternet.setVisibility(View.VISIBLE);
                                }
                            }

                            loading.setVisibility(View.GONE);
                        } else {

                            // Unlike the other error paths, this one checks that the last element
                            // really is the loading row before removing it.
                            if (pageNumber != 1 && !dataList.isEmpty() && dataList.get(dataList.size() - 1) == null) {
                                try
                                {
                                    dataList.remove(dataList.size() - 1);
                                    scrollPosition = dataList.size();
                                }
                                catch (Exception ex) {}

                                cAdapter.notifyItemRemoved(scrollPosition);
                            }
                            try {
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                            } catch (Exception ex) {
                            }

                            loading.setVisibility(View.GONE);
                            isLoading = false;
                        }

                        loading.setVisibility(View.GONE);
                    }
                    else {
                        // An HTTP error status gets the same cleanup as a server-side error: drop
                        // the loading row, show a toast, hide the bar and clear isLoading.
                        if (pageNumber != 1) {
                            try
                            {
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            }
                            catch (Exception ex) {}

                            cAdapter.notifyItemRemoved(scrollPosition);
                        }
                        try {
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                        } catch (Exception ex) {
                        }
                        // message is not success

                        loading.setVisibility(View.GONE);
                        isLoading = false;
                        Log.v("DoneFragment", "tidak sukses");

                    }
                }

                @Override
                public void onFailure(Call<ResponseDataEmployee> call, Throwable t) {
                    // Network errors and timeouts land here, and a stale reply is dropped the same
                    // way.
                    if (requestList != dataList) {
                        return;
                    }
                    if (pageNumber != 1) {
                        try
                        {
                            dataList.remove(dataList.size() - 1);
                            scrollPosition = dataList.size();
                        }
                        catch (Exception ex) {}

                        cAdapter.notifyItemRemoved(scrollPosition);
                    }
                    Log.v("DoneFragment", "on failure");

                    loading.setVisibility(View.GONE);

                    try {
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                    } catch (Exception ex) {
                    }
                    isLoading = false;
                }
            });
        } catch (Exception e) {
            // An exception while building or queueing the request gets the same loading-row
            // cleanup as a failed reply.
            if (pageNumber != 1) {
                try
                {
                    dataList.remove(dataList.size() - 1);
                    scrollPosition = dataList.size();
                }
                catch (Exception ex) {}

                cAdapter.notifyItemRemoved(scrollPosition);
            }

            Log.v("DoneFragment", "masuk catch");
            // The hide and the toast are guarded, because getResources needs the fragment
            // attached.
            if (isAdded()) {
                loading.setVisibility(View.GONE);
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
            }

            isLoading = false;
        }
    }

    /**
     * Adapter with a fixed number of rows, each inflated from item_relative_employe and never
     * bound, so every row shows the layout exactly as inflated.
     */
    private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH> {

        private final int numItems;

        FakePageAdapter(int numItems) {
            this.numItems = numItems;
        }

        @Override
        public FakePageVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relative_employe, parent, false);
            return new FakePageVH(v);
        }

        @Override
        public void onBindViewHolder(FakePageVH holder, int position) {
        }

        @Override
        public int getItemCount() {
            return numItems;
        }
    }

    /**
     * Holder that keeps only the inflated row view.
     */
    private static class FakePageVH extends RecyclerView.ViewHolder {
        FakePageVH(View itemView) {
            super(itemView);
        }
    }
}

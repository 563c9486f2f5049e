/*
 * Shows a paged, pull-to-refresh list of attendance requests fetched with Retrofit, but only when
 * a stored "can approve" preference flag equals "true". Setup runs in onActivityCreated, which
 * configures the RecyclerView and its click and swipe handlers, then starts the first fetchService
 * call; the host RequestAttendanceActivity can also trigger a reload through the listener
 * registered in onCreateView. All paths share dataList, pageNumber and isLoading. A refresh swaps
 * in a fresh list and adapter, scrolling to the bottom appends a null placeholder row and requests
 * the next page, and each callback removes that placeholder before appending results. Callbacks
 * compare the list they started with against the current one and drop their result if a refresh
 * replaced it.
 */
package renteza.direksi.hras.fragment;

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
import renteza.direksi.hras.DetailRequestAttendanceActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.RecyclerTouchListener;
import renteza.direksi.hras.RequestAttendanceActivity;
import renteza.direksi.hras.adapter.RequestAttendanceAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataRequestAttendance;
import renteza.direksi.hras.model.ResponseDataRequestAttendance;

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

public class ListRequestAttendanceFragment extends Fragment {

    /**
     * Holds the RecyclerView found in the inflated layout, not the root view itself.
     */
    private RecyclerView mRootView;
    /**
     * Reused as a general message area: hidden at the start of each fetch, and shown for the
     * no-access case and the empty-result case.
     */
    private TextView textNoInternet;
    private ProgressBar loading;
    private SwipeRefreshLayout swiperefresh;

    private RequestAttendanceAdapter cAdapter;
    /**
     * Backing list shared by reference with the adapter. A trailing null entry marks the load-more
     * placeholder row, and refreshes replace the whole list object rather than clearing it.
     */
    private List<DataRequestAttendance> dataList = new ArrayList<DataRequestAttendance>();
    /**
     * Appended to once per response that reaches the errCode == 0 branch; nothing in this class
     * reads it.
     */
    private List<String> existLoad = new ArrayList<String>();

    /**
     * True from the moment a next-page load starts until its callback re-enables paging; while it
     * is set, scroll events start no further load.
     */
    boolean isLoading = false;
    /**
     * One-based page index sent as the "page" query value. It advances only after a non-empty page
     * arrives, and any value other than 1 tells the callbacks that a placeholder row was appended.
     */
    private int pageNumber = 1;
    FloatingActionButton fab;
    /**
     * Scratch value holding the index of the placeholder row just removed, passed to
     * notifyItemRemoved.
     */
    int scrollPosition = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.all_list, container, false);
        mRootView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        textNoInternet = (TextView) rootView.findViewById(R.id.textNoInternet);
        loading = (ProgressBar) rootView.findViewById(R.id.loading);
        swiperefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);


        // Tints the indeterminate progress spinner with the primary color using a multiply blend.
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary),
                android.graphics.PorterDuff.Mode.MULTIPLY);


        ((RequestAttendanceActivity) getActivity()).setFragmentRefreshListener(new RequestAttendanceActivity.FragmentRefreshListener1() {
            @Override
            public void onRefresh() {

                // Called by the host activity, so the cast above requires this fragment to be
                // hosted by RequestAttendanceActivity. The permission flag is re-read on every
                // refresh, so a changed preference takes effect without recreating the fragment.
                SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String canApproveRequestAttendance = appPreferences.getString(getResources().getString(R.string.pref_CanApproveRequestAttendance), "");


                // When the flag is "true", the page counter, list and adapter are all replaced, so
                // responses still in flight see a different list and discard themselves. Any other
                // value, including a missing preference read as "", shows the message instead.
                if (canApproveRequestAttendance.equals("true")) {
                    pageNumber = 1;
                    dataList = new ArrayList<DataRequestAttendance>();

                    cAdapter = new RequestAttendanceAdapter(dataList, getActivity());
                    mRootView.setAdapter(cAdapter);


                    // Stops the swipe spinner immediately; progress for the first page comes from
                    // the loading bar in fetchService, because dataList is empty at that point.
                    swiperefresh.setRefreshing(false);

                    fetchService();
                    initScrollListener();
                }else{
                    swiperefresh.setRefreshing(false);
                    textNoInternet.setVisibility(View.VISIBLE);
                    textNoInternet.setText("Tidak ada hak akses");
                    loading.setVisibility(View.GONE);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views looked up there already exist and getActivity is
        // available for the layout manager, decorations and preferences.
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Set CustomAdapter as the adapter for RecyclerView.

        cAdapter = new RequestAttendanceAdapter(dataList, getActivity());
        mRootView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(mLayoutManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        // Only this decoration, which uses the custom divider drawable, is added to the list.
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        ((DividerItemDecoration) itemDecoration).setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        mRootView.addItemDecoration(itemDecoration);
        //handle click listener
        mRootView.setAdapter(cAdapter);
        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The position indexes dataList directly. The load-more placeholder is a null
                // entry, so tapping it returns without opening anything.
                DataRequestAttendance dataDetail = (DataRequestAttendance) dataList.get(position);
                if (dataDetail == null) {
                    return;
                }

                // Stores "1" under the dayoff flag preference before opening the detail screen,
                // which receives the tapped item serialized to JSON under the "detail" extra.
                PreferenceManager.getDefaultSharedPreferences(ListRequestAttendanceFragment.this.getContext()).edit().putString(ListRequestAttendanceFragment.this.getResources().getString(R.string.pref_dayoff_flag), "1").apply();

                String json = new Gson().toJson(dataDetail);
                Intent detail = new Intent(ListRequestAttendanceFragment.this.getContext(), DetailRequestAttendanceActivity.class);
                detail.putExtra("detail", json);
                startActivity(detail);

            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        String canApproveRequestAttendance = appPreferences.getString(getResources().getString(R.string.pref_CanApproveRequestAttendance), "");


                        // Same gating as the host refresh, but this path also clears isLoading, so
                        // paging can resume even if an earlier page left it set.
                        if (canApproveRequestAttendance.equals("true")) {
                            pageNumber = 1;
                            isLoading = false;
                            dataList = new ArrayList<DataRequestAttendance>();

                            cAdapter = new RequestAttendanceAdapter(dataList, getActivity());
                            mRootView.setAdapter(cAdapter);


                            swiperefresh.setRefreshing(false);

                            fetchService();
                            initScrollListener();
                        }else{
                            swiperefresh.setRefreshing(false);
                            textNoInternet.setVisibility(View.VISIBLE);
                            textNoInternet.setText("Tidak ada hak akses");
                            loading.setVisibility(View.GONE);
                        }
                    }
                }
        );

        // Initial load: only a stored flag equal to "true" gets a fetch and paging; otherwise the
        // message is shown and the spinner is hidden.
        SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String canApproveRequestAttendance = appPreferences.getString(getResources().getString(R.string.pref_CanApproveRequestAttendance), "");


        if (canApproveRequestAttendance.equals("true")) {
            fetchService();
            initScrollListener();
        }else{
            textNoInternet.setVisibility(View.VISIBLE);
            textNoInternet.setText("Tidak ada hak akses");
            loading.setVisibility(View.GONE);
        }

    }

    private void initScrollListener() {
        // Clears earlier listeners first. This runs on the initial load and on every refresh, and
        // stacked listeners would each start a load.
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

                // Loads the next page only when no load is in flight, the list is non-empty and
                // its last item is fully visible.
                if (!isLoading) {
                    if (linearLayoutManager != null && !dataList.isEmpty() && linearLayoutManager.findLastCompletelyVisibleItemPosition() == dataList.size() - 1) {
                        //bottom of list!
                        int modulus;
                        double divide;
                        // A run of full pages leaves a count that is a multiple of the page size
                        // read from count_paging, while any remainder means the last page came
                        // back short, so no more pages are requested. For a page size of 10, 20
                        // items give 0 and load more, while 25 give 5 and stop.
                        modulus = dataList.size() % Integer.parseInt(getResources().getString(R.string.count_paging));
                        divide = modulus;
                        boolean result = divide > 0;
                        // A remainder above zero means the list is complete, so nothing is done.
                        if (result == true) {

                        } else {
                            loadMore();
                            // Set after loadMore, but fetchService only enqueues the request and
                            // Retrofit delivers the callback later on the main thread. The flag is
                            // therefore in place before any callback can clear it.
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    private void loadMore() {
        // The null entry is the placeholder row shown while the next page loads. Every callback
        // path with pageNumber != 1 removes the last entry to drop it again.
        dataList.add(null);
        cAdapter.notifyItemInserted(dataList.size() - 1);

        //Calling method to get data to fetch data
        fetchService();
    }

    /**
     * Creates the fragment with no arguments; all state is set up during the view lifecycle.
     */
    public static Fragment newInstance() {
        ListRequestAttendanceFragment fragment = new ListRequestAttendanceFragment();
        return fragment;
    }

    public void fetchService(){
        // The spinner is shown only for a load into an empty list; later pages rely on the
        // placeholder row instead.
        if(dataList.size()<=0) { loading.setVisibility(View.VISIBLE);}
        textNoInternet.setVisibility(View.GONE);
        try{
            Log.v("DoneFragment", "masuk try");
            SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            // The stored token is passed as the first argument to getRequestAttendance; a missing
            // token is passed as an empty string.
            String token = appPreferences.getString(getResources().getString(R.string.pref_token), "");
            Map<String, String> map = new HashMap<>();
            // The query map holds the page number, the page size from count_paging and the fixed
            // "approval" Grab value. Optional start, end and search filters are added only when
            // their stored preference is non-empty.
            map.put("page", String.valueOf(pageNumber));
            map.put("size", getResources().getString(R.string.count_paging));
            map.put("Grab", "approval");

            if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), "").isEmpty()) {
                String startValue = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), "");
                map.put("start", startValue);
            }

            if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), "").isEmpty()) {
                String endValue = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), "");
                map.put("end", endValue);
            }

            if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_search), "").isEmpty()) {
                String searchValue = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_search), "");
                map.put("search", searchValue);
            }

            // Maps the stored status code to a query value: "1" to inreview, "2" to approved, "3"
            // to rejected and "4" to mine. "0", an empty string or any other value adds no status
            // filter.
            String statusValue = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_status), "");


            if (!statusValue.equals("0")) {
                if (statusValue.equals("1")) {
                    map.put("status", "inreview");
                } else if (statusValue.equals("2")) {
                    map.put("status", "approved");
                } else if (statusValue.equals("3")) {
                    map.put("status", "rejected");
                } else if (statusValue.equals("4")) {
                    map.put("status", "mine");
                }
            }

            // A new client and a new Retrofit instance are built for each call, with connect, read
            // and write timeouts all set to AppConstants.TIMEOUT_REQUEST seconds.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface apiInterface = retrofit.create(RegisterAPIInterface.class);

            // Captures the list this request belongs to. Refresh handlers replace dataList, so the
            // identity comparison in the callbacks detects and discards a response to an older
            // load.
            final List<DataRequestAttendance> requestList = dataList;
            Call<ResponseDataRequestAttendance> dataRequestAttendanceCall = apiInterface.getRequestAttendance(token, map);
            dataRequestAttendanceCall.enqueue(new Callback<ResponseDataRequestAttendance>() {
                @Override
                public void onResponse(Call<ResponseDataRequestAttendance> call, final Response<ResponseDataRequestAttendance> response) {
                    if (requestList != dataList) return;
                    // HTTP error: drop the placeholder if this was a next-page load, show the
                    // error toast, hide the spinner and allow paging again. The toast is wrapped
                    // because getActivity and getResources can fail once the fragment is detached.
                    if (!response.isSuccessful()) {
                        if (pageNumber != 1){
                            try{
                                // After removal, the size equals the removed row's index: 21
                                // entries with a trailing null become 20, and
                                // notifyItemRemoved(20) is sent.
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            } catch (Exception e){}
                            cAdapter.notifyItemRemoved(scrollPosition);
                        }
                        try{
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),
                                    MDToast.LENGTH_LONG, 3).show();
                        } catch (Exception e){}
                        loading.setVisibility(View.GONE);
                        isLoading = false;
                        Log.v("DoneFragment", "tidak sukses");
                    } else {

                        if (pageNumber != 1){
                            try{
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            } catch (Exception e){}
                            cAdapter.notifyItemRemoved(scrollPosition);
                        }

                        // An HTTP success still carries an application error code in the body, and
                        // only 0 is treated as success.
                        int errCode = response.body().getErrCode();


                        if(errCode == 0){
                            int dataSize = response.body().getData().size();

                            // A non-empty page is appended, the page counter advances and paging
                            // is re-enabled. An empty page leaves pageNumber and isLoading
                            // unchanged, which stops further scroll loads until a swipe refresh,
                            // and shows the no-data message only if the list holds nothing at all.
                            if (dataSize > 0) {
                                existLoad.add("Reload");
                                // perform LOGIC to your fetched data
                                dataList.addAll(response.body().getData());
                                cAdapter.notifyDataSetChanged();
                                pageNumber = pageNumber + 1;
                                isLoading = false;
                            }else{
                                //not existing data
                                existLoad.add("Reload");
                                if(dataList.size() <= 0) {
                                    textNoInternet.setText("Tidak ada data");
                                    textNoInternet.setVisibility(View.VISIBLE);
                                }
                            }

                            loading.setVisibility(View.GONE);
                        }else{
                            // For pageNumber != 1 the placeholder was already removed above, so
                            // this removes the last entry only while it is still null, leaving
                            // real rows in place.
                            if (pageNumber != 1 && !dataList.isEmpty() && dataList.get(dataList.size() - 1) == null){
                                try{
                                    dataList.remove(dataList.size() - 1);
                                    scrollPosition = dataList.size();
                                } catch (Exception e){}
                                cAdapter.notifyItemRemoved(scrollPosition);
                            }

                            //failed
                            try{
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),
                                        MDToast.LENGTH_LONG, 3).show();
                            } catch (Exception e){}
                            loading.setVisibility(View.GONE);
                            isLoading = false;
                        }
                        loading.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFailure(Call<ResponseDataRequestAttendance> call, Throwable e) {
                    // Same stale-list check as in onResponse: a failure for a list that a refresh
                    // has replaced changes nothing.
                    if (requestList != dataList) return;
                    if (pageNumber != 1){
                        try{
                            dataList.remove(dataList.size() - 1);
                            scrollPosition = dataList.size();
                        } catch (Exception ef){}
                        cAdapter.notifyItemRemoved(scrollPosition);
                    }
                    Log.v("DoneFragment", "on failure");
                    loading.setVisibility(View.GONE);
                    try {
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),
                                MDToast.LENGTH_LONG, 3).show();
                    } catch (Exception ef){}
                    isLoading = false;
                }
            });
        }catch (Exception e){
            // Reached when building or enqueuing the request throws, for instance when
            // getResources or getContext is called on a detached fragment. The placeholder cleanup
            // mirrors the callbacks.
            if (pageNumber != 1){
                try{
                    dataList.remove(dataList.size() - 1);
                    scrollPosition = dataList.size();
                } catch (Exception ef){}
                cAdapter.notifyItemRemoved(scrollPosition);
            }
            Log.v("DoneFragment", "masuk catch");
            // isAdded guards the view update and the toast because the fragment may already be
            // detached when setup throws.
            if (isAdded()){
                loading.setVisibility(View.GONE);
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),
                        MDToast.LENGTH_LONG, 3).show();
            }
            isLoading = false;
        }
    }

    /**
     * Bare view holder with no fields, only wrapping the inflated item view.
     */
    private static class FakePageVH extends RecyclerView.ViewHolder {
        FakePageVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adapter that reports the fixed row count given to its constructor and inflates
     * item_relative_employe for each row. It binds nothing, so every row shows the layout exactly
     * as inflated.
     */
    private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH> {
        private final int numItems;

        FakePageAdapter(int numItems) {
            this.numItems = numItems;
        }

        @Override public FakePageVH onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.item_relative_employe, parent, false);
            return new FakePageVH(v);
        }

        @Override public int getItemCount() {
            return numItems;
        }

        @Override public void onBindViewHolder(FakePageVH holder, int position) {}
    }
}

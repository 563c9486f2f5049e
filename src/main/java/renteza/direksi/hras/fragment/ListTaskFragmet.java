/*
 * Shows a paged list of tasks loaded through a Retrofit call and opens a detail screen when a row
 * is tapped, but only while the shared preference pref_CanViewTask holds the string "true".
 * onActivityCreated sets up the RecyclerView, the tap handler and pull-to-refresh, then starts the
 * first fetch. Reaching the bottom of a full page calls loadMore, which appends a null entry and
 * calls fetchService again. The response callbacks remove that null, append the new tasks and
 * advance pageNumber. A refresh, from the swipe gesture or from the hosting TaskActivity, replaces
 * dataList and the adapter and starts again at page 1; late callbacks for the old list are
 * ignored.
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
import renteza.direksi.hras.DetailTaskActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.RecyclerTouchListener;
import renteza.direksi.hras.TaskActivity;
import renteza.direksi.hras.adapter.TaskAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataTask;
import renteza.direksi.hras.model.ResponseDataTask;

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

public class ListTaskFragmet extends Fragment {
    /**
     * Backing list of the adapter; a trailing null entry marks a page request in flight. A reload
     * swaps in a new instance instead of clearing this one, because fetchService callbacks compare
     * their captured list against this field to tell whether they are stale.
     */
    private List<DataTask> dataList = new ArrayList<>();
    private List<String> existLoad = new ArrayList<>();
    /**
     * Set after loadMore starts a page request and cleared by the callbacks, so the scroll
     * listener does not queue a second request while one is running.
     */
    boolean isLoading = false;
    /**
     * One-based page number sent as the "page" query value; it rises only after a successful,
     * non-empty page. Callbacks treat pageNumber != 1 as meaning loadMore appended a trailing null
     * that must be removed.
     */
    private int pageNumber = 1;
    private ProgressBar loading;
    private TextView textNoInternet;
    private TaskAdapter cAdapter;
    /**
     * Index at which the trailing null was removed, passed to notifyItemRemoved so the adapter
     * drops that row.
     */
    int scrollPosition=0;
    FloatingActionButton fab;
    private SwipeRefreshLayout swiperefresh;
    private RecyclerView mRootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_list, container, false);
        mRootView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        textNoInternet = (TextView) view.findViewById(R.id.textNoInternet);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        // Tints the indeterminate progress bar with the primary color.
        loading.getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        // reload requested by the hosting activity
        ((TaskActivity) getActivity()).setFragmentRefreshListener(new TaskActivity.FragmentRefreshListener1() {
            @Override
            public void onRefresh() {
                // Permission gate: the preference must equal exactly "true"; a missing value reads
                // as "" and leads to the no-access message instead of a fetch.
                if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanViewTask),"").equals("true")) {
                    pageNumber=1;

                    // A new list and adapter rather than clear(): callbacks of requests already
                    // queued still hold the old list and return early once this reference changes.
                    dataList = new ArrayList<>();
                    cAdapter = new TaskAdapter(dataList, getActivity());
                    mRootView.setAdapter(cAdapter);

                    // The swipe spinner stops right away; fetchService shows the loading bar
                    // because the new list is empty.
                    swiperefresh.setRefreshing(false);
                    fetchService();
                    // Re-attaching is safe because initScrollListener clears previous scroll
                    // listeners first.
                    initScrollListener();
                }else{
                    swiperefresh.setRefreshing(false);
                    textNoInternet.setVisibility(View.VISIBLE);
                    textNoInternet.setText("Tidak ada hak akses");
                    loading.setVisibility(View.GONE);
                }
            }
        });

        return  view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here because the views it configures were found in onCreateView.
        initRecyclerView();
    }

    private void initRecyclerView() {

        cAdapter = new TaskAdapter(dataList, this.getActivity());
        mRootView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(layoutManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(this.getActivity(), DividerItemDecoration.VERTICAL);
        // Only itemDecorator, drawn with R.drawable.divider, is added to the list.
        itemDecorator.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        mRootView.addItemDecoration(itemDecorator);
        mRootView.setAdapter(cAdapter);
        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The row at position may be the null entry added by loadMore; tapping it does
                // nothing.
                DataTask mDataTask = dataList.get(position);
                if (mDataTask == null) {
                    return;
                }
                // Stores "1" under pref_dayoff_flag before the detail screen opens.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(getResources().getString(R.string.pref_dayoff_flag),"1").apply();

                Intent intent = new Intent(getContext(), DetailTaskActivity.class);
                Gson mGson = new Gson();

                // The tapped task is passed to DetailTaskActivity as a Gson JSON string in the
                // "detail" extra.
                String json = mGson.toJson(mDataTask);
                intent.putExtra("detail", json);
                startActivity(intent);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // pull-to-refresh reloads the list from the first page
        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // Same reload logic as the listener registered with TaskActivity in
                        // onCreateView.
                        if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanViewTask),"").equals("true")) {
                            pageNumber=1;

                            dataList = new ArrayList<>();
                            cAdapter = new TaskAdapter(dataList, getActivity());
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

        // First load when the view is created, under the same permission check as a refresh.
        if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanViewTask),"").equals("true")) {
            fetchService();
            initScrollListener();
        }else{
            textNoInternet.setVisibility(View.VISIBLE);
            textNoInternet.setText("Tidak ada hak akses");
            loading.setVisibility(View.GONE);
        }
    }

    // loads the next page when the list is scrolled to the bottom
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
                try{
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    if (!isLoading) {
                        // Triggers when the last fully visible row is the last list index, e.g.
                        // row 19 of a 20-item list.
                        if (linearLayoutManager != null && !dataList.isEmpty() &&
                                linearLayoutManager.findLastCompletelyVisibleItemPosition() == dataList.size() - 1) {
                            //bottom of list!
                            // only a full last page can have more data after it
                            double mod = dataList.size()%
                                    Integer.parseInt(getResources().getString(R.string.count_paging));
                            // Only a multiple of count_paging asks for more: with a page size of
                            // 10, size 20 gives 0 and loads page 3, while 23 gives 3, meaning the
                            // last page was short. A non-numeric or zero count_paging throws here
                            // and the catch swallows it, so paging never starts.
                            if(mod>0) {} else {
                            loadMore();
                            // Set after loadMore so further scroll events are ignored until a
                            // callback clears it.
                            isLoading = true;}
                        }
                    }
                }catch (Exception e){

                }
            }
        });
    }

    //saat list di bawah ditambahkan data
    private void loadMore() {
        // The null row is announced to the adapter at once; a callback later removes it by index
        // when pageNumber is not 1.
        dataList.add(null);
        cAdapter.notifyItemInserted(dataList.size() - 1);

        fetchService();
    }

    /**
     * Factory used to create the fragment; it takes no arguments.
     */
    public static Fragment newInstance() {
        return new ListTaskFragmet();
    }

    /**
     * Adapter that reports numItems rows, inflates item_relative_employe for each and binds no
     * data.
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

    /**
     * Holder that keeps only the inflated row view.
     */
    private static class FakePageVH extends RecyclerView.ViewHolder {

        FakePageVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Builds the query from paging values and stored filters, then runs taskFilter on a background
     * call. Results go into dataList only if it is still the same list instance when the callback
     * runs.
     */
    public void fetchService () {
        // The full-screen loading bar appears only for an empty list; later pages show the null
        // row instead.
        if(dataList.size()<=0) {
            loading.setVisibility(View.VISIBLE);
        }

        textNoInternet.setVisibility(View.GONE);
        try {

            Log.v("DoneFragment", "masuk try");
            // The token comes from preferences; a missing value is sent as "".
            String token = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_token), "");

            Map<String, String> data = new HashMap<>();

            data.put("page", String.valueOf(pageNumber));

            //Query size
            data.put("size", getResources().getString(R.string.count_paging)); // count on size

            // Start, end and search filters are sent only when their stored value is non-empty.
            if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), "").isEmpty()) {
                data.put("start", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), ""));
            }

            if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), "").isEmpty()) {
                data.put("end", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), ""));
            }

            if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_search), "").isEmpty()) {
                data.put("search", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_search), ""));
            }

            // Status filter mapping: "1" sends process, "2" finish, "3" mine; "0" or any other
            // value sends no status.
            String typeX = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_status), "");

            // Sent with every request.
            data.put("Grab","approval");

            if (typeX.equals("0")) {

            }else if (typeX.equals("1")) {
                data.put("status", "process");
            }else if (typeX.equals("2")) {
                data.put("status", "finish");
            }else if (typeX.equals("3")) {
                data.put("status", "mine");
            }

            // A new client and Retrofit instance are built per call, using
            // AppConstants.TIMEOUT_REQUEST seconds for connect, read and write.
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

            Call<ResponseDataTask> call;
            call = apiInterface.taskFilter(token, data);
            // Captured so the callbacks can detect that a refresh replaced dataList while this
            // call was running.
            final List<DataTask> requestList = dataList;

            call.enqueue(new Callback<ResponseDataTask>() {
                @Override
                public void onResponse(Call<ResponseDataTask> call, Response<ResponseDataTask> response) {
                    // Stale response for a list a refresh has replaced; handling it would mix
                    // pages from two loads.
                    if (requestList != dataList) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        // Got data. Send it to adapter
                        if (pageNumber != 1) {
                            try {
                                // Removes the trailing null: with 10 tasks plus null (size 11) it
                                // removes index 10 and sets scrollPosition to 10.
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            } catch (Exception e) {

                            }
                            try {
                                cAdapter.notifyItemRemoved(scrollPosition);
                            } catch (Exception e) {

                            }
                        }

                        // An errCode of 0 counts as success; any other code takes the same toast
                        // path as an HTTP failure.
                        if (response.body().getErrCode() == 0) {
                            if (response.body().getData().size() > 0) {
                                existLoad.add("Reload");
                                dataList.addAll(response.body().getData());

                                // pageNumber advances only here, so an empty or failed page is
                                // requested again on the next trigger.
                                cAdapter.notifyDataSetChanged();
                                pageNumber++;
                                isLoading = false;
                            } else {
                                existLoad.add("Reload");
                                // An empty first result shows the message view instead of the
                                // list.
                                if (dataList.size() <= 0) {
                                    textNoInternet.setVisibility(View.VISIBLE);
                                }
                            }
                            loading.setVisibility(View.GONE);
                        } else {
                            // Checks that the last entry really is null before removing it, unlike
                            // the other failure paths.
                            if (pageNumber != 1 && !dataList.isEmpty() && dataList.get(dataList.size() - 1) == null) {
                                try {
                                    dataList.remove(dataList.size() - 1);
                                    scrollPosition = dataList.size();
                                } catch (Exception e) {

                                }
                                cAdapter.notifyItemRemoved(scrollPosition);
                            }
                            try {
                                // Wrapped in try because getActivity() can return null once the
                                // fragment is detached.
                                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                                mdToast.show();
                            } catch (Exception e) {

                            }
                            loading.setVisibility(View.GONE);
                            isLoading = false;
                        }
                        loading.setVisibility(View.GONE);
                    } else {
                        // Non-2xx response: drops the null row when paging, shows an error toast
                        // and allows another attempt.
                        if (pageNumber != 1) {
                            try {
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            } catch (Exception e) {

                            }
                            cAdapter.notifyItemRemoved(scrollPosition);
                        }
                        try {
                            MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                            mdToast.show();
                        } catch (Exception e) {

                        }

                        loading.setVisibility(View.GONE);
                        isLoading = false;
                        Log.v("DoneFragment", "tidak sukses");
                    }
                }

                @Override
                public void onFailure(Call<ResponseDataTask> call, Throwable t) {
                    // Network or conversion failure; the same stale check and cleanup as
                    // onResponse.
                    if (requestList != dataList) {
                        return;
                    }
                    if (pageNumber != 1) {
                        try {
                            dataList.remove(dataList.size() - 1);
                            scrollPosition = dataList.size();
                        } catch (Exception e) {

                        }
                        cAdapter.notifyItemRemoved(scrollPosition);
                    }
                    Log.v("DoneFragment", "on failure");
                    loading.setVisibility(View.GONE);
                    try {
                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                        mdToast.show();
                    } catch (Exception e) {

                    }
                    isLoading = false;
                }
            });
        } catch (Exception e) {
            // Reached when building the request throws before it is queued, for example when
            // resources are unavailable; the null row added by loadMore is removed here too.
            if (pageNumber != 1) {
                try {
                    dataList.remove(dataList.size() - 1);
                    scrollPosition = dataList.size();
                } catch (Exception exc) {

                }
                cAdapter.notifyItemRemoved(scrollPosition);
            }
            Log.v("DoneFragment", "masuk catch");
            // The progress bar and the toast are touched only while the fragment is attached.
            if(isAdded()){
                loading.setVisibility(View.GONE);
                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                mdToast.show();}
            isLoading = false;
        }
    }
}

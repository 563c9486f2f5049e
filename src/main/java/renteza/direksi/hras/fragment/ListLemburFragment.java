/*
 * Shows a paged list of overtime records in a RecyclerView, fetched with Retrofit, but only when a
 * stored preference grants approval rights. Once the views exist, initRecyclerView wires up the
 * list, tap-to-open detail and swipe refresh, then makes the first request. A scroll listener
 * calls loadMore when the last row is fully visible and the last page came back full; loadMore
 * adds a null footer row and asks fetchService for the next page. fetchService builds its query
 * from shared preferences and queues the call, and its callbacks remove the footer, append
 * results, advance pageNumber and clear isLoading. Swipe refresh and the host activity's refresh
 * listener both reset this state by swapping in a new list, and the callbacks drop replies that
 * belong to a list replaced since they were requested.
 */
package renteza.direksi.hras.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import renteza.direksi.hras.DetailLemburActivity;
import renteza.direksi.hras.OvertimeActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.RecyclerTouchListener;
import renteza.direksi.hras.adapter.LemburAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataLembur;
import renteza.direksi.hras.model.ResponseLembur;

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

public class ListLemburFragment extends Fragment{

    FloatingActionButton fab;
    private RecyclerView mRootView;
    private ProgressBar loading;
    private LemburAdapter cAdapter;
    private TextView textNoInternet;

    /**
     * Backing list shared with the adapter; while a next page is loading, its last element is a
     * null footer row, and refresh replaces the list object rather than clearing it.
     */
    private List<DataLembur> dataList = new ArrayList<>();
    private List<String> existLoad = new ArrayList<>();
    /**
     * True from the moment a next-page load starts until a callback finishes it, so further
     * scrolling does not send duplicate page requests.
     */
    boolean isLoading = false;
    /**
     * One-based number of the next page to request; it goes up only after a response that brings
     * rows, and refresh puts it back to 1.
     */
    private int pageNumber = 1;
    /**
     * Holds the adapter position of the footer just removed, which equals the list size once the
     * footer is gone.
     */
    int scrollPosition =0;
    private SwipeRefreshLayout swiperefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mPendingFragment = inflater.inflate(R.layout.all_list, container, false);
        mRootView = (RecyclerView) mPendingFragment.findViewById(R.id.my_recycler_view);
        textNoInternet = mPendingFragment.findViewById(R.id.textNoInternet);
        loading = mPendingFragment.findViewById(R.id.loading);
        swiperefresh = mPendingFragment.findViewById(R.id.swiperefresh);
        // Tints the indeterminate spinner with the primary colour using MULTIPLY. The statement
        // after this casts the host to OvertimeActivity, so the fragment throws ClassCastException
        // in any other activity; the listener it registers does the same reset as swipe refresh.
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);

        ((OvertimeActivity) getActivity())
                .setFragmentRefreshListener(new OvertimeActivity.FragmentRefreshListener1() {
                    @Override
                    public void onRefresh() {
                        // Same permission check and reset as the swipe-refresh listener in
                        // initRecyclerView.
                        if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanApproveOvertime),"").equals("true")) {
                            pageNumber = 1;
                            isLoading = false;
                            dataList = new ArrayList<>();
                            cAdapter = new LemburAdapter(dataList, getActivity());
                            mRootView.setAdapter(cAdapter);

                            // The pull spinner is stopped at once because fetchService shows its
                            // own indicator for the first page.
                            swiperefresh.setRefreshing(false);
                            fetchService();
                            initScrollListener();
                        }
                        else{
                            swiperefresh.setRefreshing(false);
                            textNoInternet.setVisibility(View.VISIBLE);
                            textNoInternet.setText("Tidak ada hak akses");
                            loading.setVisibility(View.GONE);
                        }

                    }
                });

        return mPendingFragment;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every view field that initRecyclerView touches is already
        // bound.
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The adapter is built on the dataList object current at this moment; later resets build a
        // new adapter on the new list.
        cAdapter = new LemburAdapter(dataList, getActivity());
        mRootView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(mLayoutManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);        itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        Drawable mDivider = ContextCompat.getDrawable(getActivity(), R.drawable.divider);
        itemDecoration.setDrawable(mDivider);
        mRootView.addItemDecoration(itemDecoration);
        mRootView.setAdapter(cAdapter);
        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The row at this position may be the null footer added by loadMore, so a tap on
                // it does nothing.
                DataLembur mDataList = (DataLembur) dataList.get(position);
                if (mDataList == null) {
                    return;
                }
                // Stores the flag value "1" with apply(), which writes to disk in the background,
                // before the detail screen is opened.
                PreferenceManager.getDefaultSharedPreferences(getContext())
                        .edit()
                        .putString(getResources().getString(R.string.pref_dayoff_flag), "1")
                        .apply();

                Intent intent = new Intent(getContext(), DetailLemburActivity.class);

                // The whole record goes to the detail activity as a Gson JSON string under the key
                // "detail".
                intent.putExtra("detail", new Gson().toJson(mDataList));


                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Resets paging and, by making a new list and adapter, leaves any request still running
        // tied to the old list, which its callback then ignores.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanApproveOvertime),"").equals("true")) {
                    pageNumber = 1;
                    isLoading = false;
                    dataList = new ArrayList<>();
                    cAdapter = new LemburAdapter(dataList, getActivity());
                    mRootView.setAdapter(cAdapter);

                    swiperefresh.setRefreshing(false);
                    fetchService();
                    initScrollListener();
                }
                else{
                    swiperefresh.setRefreshing(false);
                    textNoInternet.setVisibility(View.VISIBLE);
                    textNoInternet.setText("Tidak ada hak akses");
                    loading.setVisibility(View.GONE);
                }
            }
        });


        // The first load and the scroll listener are set up only when the approval preference is
        // exactly the string "true"; otherwise the no-access message replaces the spinner.
        if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanApproveOvertime),"").equals("true")) {
            fetchService();
            initScrollListener();
        }
        else{
            textNoInternet.setVisibility(View.VISIBLE);
            textNoInternet.setText("Tidak ada hak akses");
            loading.setVisibility(View.GONE);
        }
    }

    private void initScrollListener() {
        // Removes earlier listeners first, so repeated refreshes never stack several listeners
        // that would each call loadMore.
        mRootView.clearOnScrollListeners();
        mRootView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (!isLoading) {
                    // Triggers only when the last row is fully visible and nothing is loading; the
                    // empty-list check keeps an index of -1 out of the comparison.
                    if (layoutManager != null && !dataList.isEmpty() && layoutManager.findLastCompletelyVisibleItemPosition() == dataList.size() - 1) {
                        // A remainder means the last page was short, so there is nothing more to
                        // fetch. For example, if count_paging were 10, a size of 20 leaves 0 and
                        // loads page 3, while 23 leaves 3 and stops.
                        if (dataList.size()%Integer.parseInt(getResources().getString(R.string.count_paging)) > 0) {
                        } else {
                            //bottom of list!
                            loadMore();
                            // Set after loadMore returns; that is enough because enqueue is
                            // asynchronous and the callbacks run later on the main thread.
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    private void loadMore() {
        // The null element is the footer row; each callback path for pages after the first removes
        // the last element to take it away again.
        dataList.add(null);
        cAdapter.notifyItemInserted(dataList.size() - 1);
        fetchService();
    }

    public static Fragment newInstance() {
        return new ListLemburFragment();
    }

    public void fetchService(){
        // The full-screen spinner appears only when the list is empty, meaning the first page;
        // later pages rely on the footer row.
        if (dataList.size() <= 0) {
            loading.setVisibility(View.VISIBLE);
        }
        textNoInternet.setVisibility(View.GONE);

        try {
            Log.v("DoneFragment", "masuk try");

            String token =  PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_token),"");
            Map<String, String> data1 = new HashMap<>();
            // The page number and page size from count_paging always go in the query, together
            // with the fixed "Grab" value "approval".
            data1.put("page",String.valueOf(pageNumber));
            data1.put("size",getResources().getString(R.string.count_paging));
            data1.put("Grab","approval");

            // The start, end and search filters are added only when their preferences hold
            // non-empty strings, so empty filters are left out of the query.
            if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), "").isEmpty()) {
                data1.put("start", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), ""));
            }
            if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), "").isEmpty()) {
                data1.put("end", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), ""));
            }

            if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_search),"").isEmpty()) {
                data1.put("search", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_search), ""));
            }
            String status = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_status),"");

            // The status preference maps "1" to "inreview", "2" to "approved", "3" to "rejected"
            // and "4" to "mine"; "0" and any other value send no status filter.
            if(!status.equals("0"))
            {
                if(status.equals("1")) {
                    data1.put("status", "inreview");
                }
                else if(status.equals("2")) {
                    data1.put("status", "approved");
                }
                else if(status.equals("3")) {
                    data1.put("status", "rejected");
                }
                else if(status.equals("4")) {
                    data1.put("status", "mine");
                }


            }

            //CREATE RETROFIT OBJECT

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();
            // A new OkHttp client and Retrofit instance are built on every call, using the base
            // URL from resources and the shared timeout in seconds.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();



            //RETROFIT CREATE APIINTERFACE

            RegisterAPIInterface apiInterface = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseLembur> call = apiInterface.getLembur(token,data1);
            // Captures the list this request belongs to, so the callbacks can tell whether a
            // refresh has swapped dataList since then.
            final List<DataLembur> requestList = dataList;
            call.enqueue(new Callback<ResponseLembur>() {
                @Override
                public void onResponse(Call<ResponseLembur> call, Response<ResponseLembur> response) {
                    // A reply for a list that was replaced by a refresh is dropped, so old pages
                    // are never added to the new list.
                    if (requestList != dataList) return;

                /*
                onResponse : dipanggil ketika api call berhasil atau gagal
                contoh : 200,400,404
                 */
                    if (response.isSuccessful()) {

                        // For pages after the first, the footer is removed before results are
                        // added. Example: 20 rows plus the footer give size 21; removing index 20
                        // leaves size 20, and position 20 is reported as removed.
                        if(pageNumber != 1) {
                            /*Kill Loading Icon*/
                            try {
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();}
                            catch (Exception e){}
                            cAdapter.notifyItemRemoved(scrollPosition);
                        }
                        // A successful HTTP status can still carry a nonzero error code in the
                        // body, which is handled as an error below.
                        if (response.body().getErrCode() == 0) {


                            // New rows are appended and the next page number is set up; a full
                            // refresh of the adapter follows because both the footer removal and
                            // the appended rows changed the list.
                            if (response.body().getData().size() > 0) {

                                existLoad.add("Reload");
                                dataList.addAll(response.body().getData());
                                cAdapter.notifyDataSetChanged();
                                pageNumber++;
                                isLoading = false;
                            }
                            else
                            {
                                // An empty page leaves isLoading as it was, so after a load-more
                                // that returns nothing the scroll listener asks for no more pages
                                // until a refresh resets it.
                                existLoad.add("Reload");
                                if(dataList.size()<=0) {
                                    textNoInternet.setText("Tidak ada data");
                                    textNoInternet.setVisibility(View.VISIBLE);
                                }
                            }
                            loading.setVisibility(View.GONE);
                        }

                        else {
                            // This path removes the last element only when it really is the null
                            // footer, so a real record is never dropped.
                            if(pageNumber != 1 && !dataList.isEmpty() && dataList.get(dataList.size() - 1) == null) {
                            /*Kill Loading Icon*/
                                try {
                                    dataList.remove(dataList.size() - 1);
                                    scrollPosition = dataList.size();
                                }
                                catch (Exception e){}
                                cAdapter.notifyItemRemoved(scrollPosition);
                            }
                            // getResources() throws IllegalStateException when the fragment is no
                            // longer attached, so building the toast is wrapped and its failure
                            // ignored.
                            try {
                                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                                mdToast.show();
                            }
                            catch (Exception e){}
                            loading.setVisibility(View.GONE);
                            isLoading = false;
                        }

                        loading.setVisibility(View.GONE);
                    } else {
                        // Non-2xx responses remove the footer, show the error toast and re-enable
                        // paging without changing pageNumber, so scrolling again retries the same
                        // page.
                        if(pageNumber != 1) {
                            /*Kill Loading Icon*/
                            try {
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            }
                            catch (Exception e){}
                            cAdapter.notifyItemRemoved(scrollPosition);
                        }
                        try {
                            MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                            mdToast.show();
                        }
                        catch (Exception e){}
                        loading.setVisibility(View.GONE);
                        isLoading = false;
                        Log.v("DoneFragment", "tidak sukses");
                    }
                }
                @Override
                public void onFailure(Call<ResponseLembur> call, Throwable t) {
                    // Network or conversion failure: the same stale-list check and footer cleanup,
                    // then paging is re-enabled so the same page can be requested again.
                    if (requestList != dataList) return;
                    if(pageNumber != 1) {
                        /*Kill Loading Icon*/
                        try {
                            dataList.remove(dataList.size() - 1);
                            scrollPosition = dataList.size();
                        }
                        catch (Exception e){}
                        cAdapter.notifyItemRemoved(scrollPosition);
                    }
                    Log.v("DoneFragment", "on failure");
                    loading.setVisibility(View.GONE);
                    /*
                    onFailure : dipanggil ketika api Call error seperti terjadi kesalahan pada koneksi
                     */
                    try {
                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                        mdToast.show();
                    }
                    catch (Exception e){}
                    isLoading = false;

                }
            });
        } catch (Exception e) {

            // Reached when building or queueing the request throws, for example on a resource
            // lookup; the footer cleanup matches the callbacks.
            if(pageNumber != 1) {
                /*Kill Loading Icon*/
                try {
                    dataList.remove(dataList.size() - 1);
                    scrollPosition = dataList.size();
                }
                catch (Exception e1){}
                cAdapter.notifyItemRemoved(scrollPosition);
            }
            Log.v("DoneFragment", "masuk catch");
            // The loading bar and the toast are touched here only while the fragment is attached.
            if(this.isAdded()) {
                loading.setVisibility(View.GONE);
                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                mdToast.show();
            }
            isLoading = false;
        }
    }

    /**
     * Holder that only wraps the inflated view and binds no fields.
     */
    private static class FakePageVH extends RecyclerView.ViewHolder {

        FakePageVH(View itemView) {
            super(itemView);

        }
    }

    /**
     * Adapter that reports a fixed count of numItems rows, each inflated from
     * item_relative_employe and bound with no data, so every row shows the layout just as
     * inflated.
     */
    private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH> {

        private final int numItems;

        FakePageAdapter(int numItems) {
            this.numItems = numItems;
        }

        @Override
        public FakePageVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relative_employe, parent, false);
            return new FakePageVH(view);
        }

        @Override
        public int getItemCount() {
            return numItems;
        }

        @Override
        public void onBindViewHolder(FakePageVH holder, int position) {
        }
    }
}

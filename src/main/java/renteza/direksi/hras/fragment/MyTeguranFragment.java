/*
 * Shows a paged list of reprimand records fetched from a Retrofit endpoint, but only when the
 * stored pref_CanIssueReprimand value equals "true". onCreateView inflates the views and wires the
 * host activity's refresh callback and the create button. onActivityCreated then sets up the
 * RecyclerView, swipe refresh and the first fetch. Paging state lives in shared fields: dataList
 * backs the adapter, pageNumber is the next page to request, and isLoading blocks the scroll
 * listener while a page is in flight. loadMore appends a null footer row before calling
 * fetchService, and the callbacks remove that row again on later pages.
 */
package renteza.direksi.hras.fragment;

import android.app.FragmentManager;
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
import renteza.direksi.hras.DetailTeguranActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.RecyclerTouchListener;
import renteza.direksi.hras.WarningLetterActivity;
import renteza.direksi.hras.adapter.TeguranAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataReprimand;
import renteza.direksi.hras.model.ResponseDataReprimand;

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

public class MyTeguranFragment extends Fragment {

    private SwipeRefreshLayout swiperefresh;
    private RecyclerView mRootView;
    private ProgressBar loading;
    private TextView textNoInternet;
    private TeguranAdapter cAdapter;
    /**
     * Backs the adapter, and a null entry marks the loading footer row. Refresh assigns a new list
     * object instead of clearing this one, and the identity checks in fetchService's callbacks
     * depend on that.
     */
    private List<DataReprimand> dataList = new ArrayList<>();
    FloatingActionButton fab;
    private List<String> existLoad = new ArrayList<>();
    /**
     * Set once loadMore has started a page, and cleared by the error paths and by a page that
     * returns items. While it is true, the scroll listener requests nothing.
     */
    boolean isLoading = false;
    /**
     * Next page number sent as the page parameter. It starts at 1, is reset to 1 on refresh and
     * advances only when a page returns at least one item. Any value other than 1 tells the
     * callbacks that a footer row was added.
     */
    private int pageNumber = 1;
    /**
     * Index of the footer row just removed, passed to notifyItemRemoved.
     */
    int scrollPosition = 0;

    /**
     * Inflates the list layout and looks up its views. swiperefresh is assigned after the refresh
     * callback is registered, which works because the callback reads the field only when it runs.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.my_list, container, false);
        mRootView = (RecyclerView) mView.findViewById(R.id.my_recycler_view);
        textNoInternet = (TextView) mView.findViewById(R.id.textNoInternet);

        // The next statement casts the host to WarningLetterActivity and throws if the fragment
        // sits in any other activity.
        loading = (ProgressBar) mView.findViewById(R.id.loading);
        ((WarningLetterActivity)getActivity()).setFragmentRefreshListener(new WarningLetterActivity.FragmentRefreshListener2() {
            @Override
            public void onRefresh() {
                // Runs when the activity asks for a refresh, with the same permission check and
                // reset as the swipe handler in initRecyclerView.
                if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanIssueReprimand), "").equals("true")) {
                    pageNumber = 1;
                    // A fresh list object rather than clear(), so callbacks of requests made
                    // against the old list see requestList != dataList and drop their results.
                    dataList = new ArrayList();

                    cAdapter = new TeguranAdapter(dataList,getActivity());
                    mRootView.setAdapter(cAdapter);

                    // The swipe indicator stops at once. Because the new list is empty,
                    // fetchService shows the central spinner instead.
                    swiperefresh.setRefreshing(false);

                    fetchService();
                    // Called again on every refresh. initScrollListener removes earlier listeners
                    // first, so they don't stack.
                    initScrollListener();
                }else{
                    swiperefresh.setRefreshing(false);
                    textNoInternet.setVisibility(View.VISIBLE);
                    textNoInternet.setText("Tidak ada hak akses");
                    loading.setVisibility(View.GONE);
                }
            }

        });

        swiperefresh = (SwipeRefreshLayout)mView.findViewById(R.id.swiperefresh);

        fab = (FloatingActionButton) mView.findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the activity's platform FragmentManager to show CreateTeguranFragment as a
                // dialog with empty arguments.
                FragmentManager fm = getActivity().getFragmentManager();
                CreateTeguranFragment dialogFragment = new CreateTeguranFragment();
                Bundle bundle = new Bundle();
                dialogFragment.setArguments(bundle);
                dialogFragment.show(fm, "Image Dialog");

            }
        });

        // The create button shows only when the stored permission string equals "true". A missing
        // preference reads as empty and hides the button.
        if(PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_CanIssueReprimand), "").equals("true")) {

            fab.setVisibility(View.VISIBLE);

        }else{

            fab.setVisibility(View.GONE);

        }

        // Tints the indeterminate spinner with colorPrimary.
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so every view field that initRecyclerView
        // touches, swiperefresh included, is already assigned.
        initRecyclerView();
    }

    /**
     * Configures the list and its tap and swipe handlers, then starts the first fetch if the user
     * holds the issue-reprimand permission. Otherwise it shows the no-access message and hides the
     * spinner.
     */
    private void initRecyclerView(){

        cAdapter = new TeguranAdapter(dataList, getActivity());


        mRootView.setHasFixedSize(true);
        LinearLayoutManager mLayourManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(mLayourManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());

        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        RecyclerView.ItemDecoration dividerItemDecoration2 = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration) dividerItemDecoration2).setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        // Only the divider that uses the custom drawable is attached to the list.
        mRootView.addItemDecoration(dividerItemDecoration2);
        mRootView.setAdapter(cAdapter);

        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                    // The tap position indexes dataList directly. A tap on the null footer row
                    // returns early and opens nothing.
                    DataReprimand dataSurvey = dataList.get(position);
                    if (dataSurvey == null) {
                        return;
                    }

                    // Writes pref_dayoff_flag as "1" before the detail screen opens.
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                            .putString(getResources().getString(R.string.pref_dayoff_flag), "1")
                            .apply();
                    Intent intent = new Intent(getContext(), DetailTeguranActivity.class);
                    // The tapped record travels to the detail screen as Gson JSON under the
                    // "detail" extra.
                    intent.putExtra("detail", new Gson().toJson(dataSurvey));
                    startActivity(intent);
                }


            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as the activity refresh callback: page 1, a new list and adapter,
                // then a fetch and a new scroll listener.
                if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanIssueReprimand), "").equals("true")) {
                    pageNumber = 1;
                    dataList = new ArrayList();

                    cAdapter = new TeguranAdapter(dataList,getActivity());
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
        });

        // First load, made only with the permission. Without it, no request is made and no paging
        // listener is attached.
        if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanIssueReprimand), "").equals("true")) {
            fetchService();
            initScrollListener();
        }else{
            textNoInternet.setVisibility(View.VISIBLE);
            textNoInternet.setText("Tidak ada hak akses");
            loading.setVisibility(View.GONE);
        }

    }

    /**
     * Attaches the paging listener, which acts when the last completely visible position equals
     * the last index of dataList and no page is loading.
     */
    private void initScrollListener() {
        // Clears all scroll listeners first, so repeated refreshes leave exactly one paging
        // listener on the list.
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
                    if (linearLayoutManager != null && !dataList.isEmpty() && linearLayoutManager.findLastCompletelyVisibleItemPosition() == dataList.size() - 1) {
                        // only load the next page when the last page was full
                        double temp = dataList.size() % Integer.parseInt(getResources().getString(R.string.count_paging));

                        // Next-page rule: the list size must be an exact multiple of count_paging.
                        // With a page size of 10, 20 items give 0 and load the next page, while 23
                        // items give 3 and stop. An empty list never reaches this point, because
                        // the check above requires at least one item.
                        if(!(temp>0.0)) {
                            // isLoading is set only after loadMore returns. That is still in time,
                            // because enqueue only queues the request and its callback arrives
                            // later on the main thread, after this scroll event is handled.
                            loadMore();
                            isLoading = true;
                        }

                    }
                }
            }
        });
    }

    /**
     * Adds a null footer row, tells the adapter about the insertion at the end, then requests
     * pageNumber. With 20 loaded items the footer lands at index 20, and the callback later
     * removes index 20.
     */
    private void loadMore() {
        // null item shows the loading row
        dataList.add(null);

        cAdapter.notifyItemInserted(dataList.size() - 1);

        fetchService();

    }

    /**
     * Creates the fragment with no arguments, because none are read.
     */
    public static Fragment newInstance() {
        return new MyTeguranFragment();
    }


    /**
     * Adapter that reports a fixed item count, inflates item_relative_employe rows and binds
     * nothing, so each row shows its layout as inflated.
     */
    private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH> {

        private final int numItems;

        FakePageAdapter(int numItems) {
            this.numItems = numItems;
        }

        @Override
        public FakePageVH onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_relative_employe,parent,false);
            return new FakePageVH(view);
        }

        @Override
        public void onBindViewHolder(FakePageVH holder, int position) {
            // no-op
        }

        @Override
        public int getItemCount() {
            return numItems;
        }

    }

    private static class FakePageVH extends RecyclerView.ViewHolder {
        FakePageVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Requests page pageNumber with count_paging items, plus the token and optional filters from
     * preferences, then merges the result into dataList in the callback.
     */
    public void fetchService(){

        // The central spinner appears only for an empty list. On later pages the null footer row
        // shows progress instead.
        if(dataList.size() <= 0){
            loading.setVisibility(View.VISIBLE);
        }

        textNoInternet.setVisibility(View.GONE);

        try{

            Log.v("DoneFragment", "masuk try");

            String token = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_token), "");

            Map<String, String> params = new HashMap<>();

            // The page number and count_paging are sent as strings in the query map, together with
            // the fixed Grab value.
            params.put("page", String.valueOf(pageNumber));

            params.put("size", getResources().getString(R.string.count_paging));

            params.put("Grab", "approval");

            // Each stored filter is sent only when it is non-empty, so an unset start, end, search
            // or status leaves that parameter out of the request.
            if(!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), "").isEmpty()){
                params.put("start", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), ""));
            }
            if(!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), "").isEmpty()){
                params.put("end", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), ""));
            }
            if(!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_search), "").isEmpty()){
                params.put("search", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_search), ""));
            }
            if(!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_status), "").isEmpty()){
                params.put("status", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_status), ""));
            }

            // A new client and Retrofit instance are built on each call, with connect, read and
            // write timeouts of AppConstants.TIMEOUT_REQUEST seconds.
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
            RegisterAPIInterface apiService =
                    retrofit.create(RegisterAPIInterface.class);
            Call<ResponseDataReprimand> call = apiService.getTeguran(token,params);
            // Remembers which list object this request belongs to. If page 3 is in flight when the
            // user refreshes, its callback finds requestList != dataList and returns without
            // touching the new list.
            final List<DataReprimand> requestList = dataList;
            call.enqueue(new Callback<ResponseDataReprimand>() {
                @Override
                public void onResponse(Call<ResponseDataReprimand> call, Response<ResponseDataReprimand> response) {
                    if (requestList != dataList) {
                        return;
                    }

                    if(response.isSuccessful()) {

                        // A request for any page after the first always comes from loadMore, so
                        // the last entry is the null footer. Removing it first keeps it from
                        // ending up amid the appended rows. With 20 items plus the footer, index
                        // 20 is removed and scrollPosition becomes 20.
                        if(pageNumber != 1) {
                            //remove loading item
                            try{
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            }catch (Exception e){

                            }

                            cAdapter.notifyItemRemoved(scrollPosition);
                        }
                        // An errCode of 0 counts as success. Any other code takes the error branch
                        // with a toast.
                        if (response.body().getErrCode() == 0) {

                            if(response.body().getData().size()>0) {
                                existLoad.add("Reload");
                                dataList.addAll(response.body().getData());
                                cAdapter.notifyDataSetChanged();
                                // The page advances only when items came back. An empty page
                                // leaves pageNumber unchanged.
                                pageNumber = pageNumber+1;
                                isLoading = false;
                            }else{
                                existLoad.add("Reload");

                                //cek data kosong
                                if(dataList.size()<=0){
                                    // The empty-state text appears only when nothing has loaded at
                                    // all. An empty later page keeps the rows already shown.
                                    textNoInternet.setText("Tidak ada data");
                                    textNoInternet.setVisibility(View.VISIBLE);
                                }

                            }
                            loading.setVisibility(View.GONE);

                        } else {

                            // Unlike the other removal paths, this one checks that the last entry
                            // really is the footer before removing it.
                            if(pageNumber != 1 && !dataList.isEmpty() && dataList.get(dataList.size() - 1) == null) {
                                //remove loading item
                                try{
                                    dataList.remove(dataList.size() - 1);
                                    scrollPosition = dataList.size();
                                }catch (Exception e){

                                }
                                cAdapter.notifyItemRemoved(scrollPosition);
                            }

                            // Toast errors are swallowed so the spinner hiding and the isLoading
                            // reset below still run.
                            try{
                                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3);
                                mdToast.show();
                            }catch (Exception e){

                            }

                            loading.setVisibility(View.GONE);
                            isLoading = false;

                        }

                        loading.setVisibility(View.GONE);

                    }else{
                        // HTTP error status: removes the footer on later pages, shows the error
                        // toast and re-enables paging.
                        if(pageNumber != 1) {
                            //remove loading item

                            try{
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            }catch (Exception e){

                            }
                            cAdapter.notifyItemRemoved(scrollPosition);
                        }

                        try{
                            MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3);
                            mdToast.show();
                        }catch (Exception e){

                        }

                        loading.setVisibility(View.GONE);
                        isLoading = false;
                        Log.v("DoneFragment", "tidak sukses");

                    }

                }

                @Override
                public void onFailure(Call<ResponseDataReprimand> call, Throwable t) {
                    if (requestList != dataList) {
                        return;
                    }
                    if(pageNumber != 1) {
                        //remove loading item
                        try{
                            dataList.remove(dataList.size() - 1);
                            scrollPosition = dataList.size();
                        }catch (Exception e){

                        }
                        cAdapter.notifyItemRemoved(scrollPosition);
                    }

                    Log.v("DoneFragment", "on failure");
                    loading.setVisibility(View.GONE);
                    try{
                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3);
                        mdToast.show();
                    }catch (Exception e){

                    }
                    isLoading = false;
                }
            });


        }catch (Exception e){
            // Reached when building or enqueuing the request throws. The footer that loadMore
            // added is removed so the list does not keep a stray loading row.
            if(pageNumber != 1) {
                //remove loading item
                try{
                    dataList.remove(dataList.size() - 1);
                    scrollPosition = dataList.size();
                }catch (Exception e1){

                }
                cAdapter.notifyItemRemoved(scrollPosition);
            }

            Log.v("DoneFragment", "masuk catch");

            // Views and resources are touched only while the fragment is attached to its activity.
            if(isAdded()){
                loading.setVisibility(View.GONE);
                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3);
                mdToast.show();
            }
            isLoading=false;
        }

    }

}

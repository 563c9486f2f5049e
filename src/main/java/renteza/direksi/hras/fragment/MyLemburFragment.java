/*
 * Shows a paged list of overtime entries for the current user, fetched with Retrofit and filtered
 * by a date range and status read from default SharedPreferences. onCreateView binds the views,
 * wires the add button and registers a refresh hook on the host OvertimeActivity.
 * onActivityCreated then sets up the list, which triggers the first fetch. Scrolling to the end of
 * a full page appends a null placeholder row and fetches the next page. The fetchService callbacks
 * remove that placeholder, append the results, advance pageNumber and clear isLoading. A refresh
 * swaps in a new dataList, and the callbacks compare list identity so replies to earlier requests
 * are dropped.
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
import renteza.direksi.hras.DetailLemburKuActivity;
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

public class MyLemburFragment extends Fragment {

    private ProgressBar loading;
    private SwipeRefreshLayout swiperefresh;
    private RecyclerView mRootView;
    private TextView textNoInternet;
    /**
     * Backing list for the adapter. It may end with one null entry while a next page loads. On
     * refresh it is replaced rather than cleared, because its identity marks which request is
     * current.
     */
    private List<DataLembur> dataList = new ArrayList<>();
    private LemburAdapter cAdapter;
    /**
     * Gets a "Reload" entry on every response whose error code is 0, whether or not it carried
     * data.
     */
    private List<String> existLoad = new ArrayList<>();
    /**
     * Set once a load-more fetch starts and cleared when a non-empty page arrives or a request
     * fails; while set, the scroll listener starts no further loads.
     */
    boolean isLoading = false;
    /**
     * One-based page to request next. It is reset to 1 on refresh and incremented only after a
     * non-empty page is appended. The callbacks treat any value other than 1 as meaning a
     * placeholder row was added.
     */
    private int pageNumber = 1;
    /**
     * Index of the placeholder row just removed, passed to notifyItemRemoved.
     */
    int scrollPosition =0;
    FloatingActionButton fab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.my_list, container, false);
        mRootView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        textNoInternet = (TextView) view.findViewById(R.id.textNoInternet);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

        //fab add
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        // Opens CreateOvertimeFragment as a dialog on the activity's framework FragmentManager,
        // not the support one, with an empty arguments bundle.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getActivity().getFragmentManager();
                CreateOvertimeFragment dFragment = new CreateOvertimeFragment();
                Bundle args = new Bundle();
                dFragment.setArguments(args);
                dFragment.show(fm, "Image Dialog");
            }
        });

        // Tint the loading indicator
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);

        ((OvertimeActivity) getActivity())
                .setFragmentRefreshListener(new OvertimeActivity.FragmentRefreshListener2() {
                    // Refresh started by the host activity; the cast above requires the host to be
                    // an OvertimeActivity.
                    @Override
                    public void onRefresh() {
                        pageNumber=1;
                        // A new list with a new adapter built around it means any request still in
                        // flight finds requestList != dataList and discards its reply.
                        dataList = new ArrayList<>();
                        cAdapter = new LemburAdapter(dataList,getActivity());
                        mRootView.setAdapter(cAdapter);
                        // The swipe spinner is hidden at once; fetchService shows the centre
                        // loading bar instead, because the list is now empty.
                        swiperefresh.setRefreshing(false);
                        fetchService();
                    }
                });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Runs here rather than in onCreateView because it needs the views bound there and a
        // non-null activity for the adapter and decorations.
        initRecyclerView();
    }

    /**
     * Configures the RecyclerView with a vertical layout and a custom divider drawable, then adds
     * row taps and swipe-to-refresh. Both the first fetch and the scroll listener are started
     * last, after the adapter is set.
     */
    private void initRecyclerView() {
        cAdapter = new LemburAdapter(dataList, getActivity());
        mRootView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(llm);
        mRootView.setItemAnimator(new DefaultItemAnimator());
        new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration) itemDecoration).setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        mRootView.addItemDecoration(itemDecoration);

        mRootView.setAdapter(cAdapter);

        // row click listener
        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // A null entry is the load-more placeholder, so tapping it opens nothing.
                DataLembur dayoffAdapter = dataList.get(position);
                if (dayoffAdapter == null) {
                    return;
                }

                SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getContext());
                // Writes "1" under pref_dayoff_flag before the detail screen opens.
                SP.edit().putString(getResources().getString(R.string.pref_dayoff_flag), "1").apply();

                Intent intent = new Intent(getContext(), DetailLemburKuActivity.class);
                // The entry travels to the detail screen as a Gson JSON string under "detail".
                intent.putExtra("detail", new Gson().toJson(dayoffAdapter));
                startActivity(intent);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as the host-triggered refresh above: page 1, a new list and a new
                // adapter, then a fresh fetch.
                pageNumber=1;
                dataList = new ArrayList<>();
                cAdapter = new LemburAdapter(dataList,getActivity());
                mRootView.setAdapter(cAdapter);
                swiperefresh.setRefreshing(false);
                fetchService();
            }
        });

        // First request for page 1. The scroll listener is attached afterwards, so no load-more
        // can start before it.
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

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading) {
                    // Fires only when the last completely visible row is the last entry of
                    // dataList, so a partly visible last row does not count.
                    if (linearLayoutManager != null && !dataList.isEmpty() && linearLayoutManager.findLastCompletelyVisibleItemPosition() == dataList.size() - 1) {
                        // The remainder against the page size decides whether more pages may
                        // exist. With a page size of 10, 20 entries leave 0, so the last page was
                        // full and the next is requested. With 23 entries the remainder is 3, a
                        // short page, so the end was reached and nothing is loaded.
                        double page = dataList.size() % Integer.parseInt(getResources().getString(R.string.count_paging));

                        if (page > 0){
                            //bottom of list!
                        } else {
                            loadMore();
                            isLoading = true;
                        }

                    }
                }
            }
        });
    }

    private void loadMore() {
        // The null entry is the placeholder row. The callbacks remove it again, since pageNumber
        // is above 1 by then.
        dataList.add(null);
        cAdapter.notifyItemInserted(dataList.size() - 1);
        fetchService();
    }

    /**
     * Creates the fragment with no arguments; all its inputs come from preferences and resources.
     */
    public static Fragment newInstance() {
        Fragment fragment = new MyLemburFragment();
        return fragment;
    }


    //Load
    public void fetchService(){
        // The centre loading bar appears only for an empty list. Later pages rely on the
        // placeholder row instead.
        if(dataList.size()<=0){
            loading.setVisibility(View.VISIBLE);
        }
        textNoInternet.setVisibility(View.GONE);
        try{
            Log.v("DoneFragment", "masuk try");
            SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getContext());
            // The stored token is sent as the first argument of getLembur, or an empty string when
            // none is saved.
            String token = SP.getString(getResources().getString(R.string.pref_token), "");

            // The query always carries page and size. start and end are added only when the
            // matching preference is non-empty.
            Map<String, String> parameters = new HashMap<>();
            parameters.put("page", String.valueOf(pageNumber));
            parameters.put("size", getResources().getString(R.string.count_paging));
            if(!SP.getString(getResources().getString(R.string.pref_dayoff_start), "").isEmpty()){
                parameters.put("start", SP.getString(getResources().getString(R.string.pref_dayoff_start), ""));
            }
            if(!SP.getString(getResources().getString(R.string.pref_dayoff_end), "").isEmpty()){
                parameters.put("end", SP.getString(getResources().getString(R.string.pref_dayoff_end), ""));
            }

            // Status code "1" maps to inreview, "2" to approved and "3" to rejected. "0" and any
            // other value send no status filter.
            String strPos = SP.getString(getResources().getString(R.string.pref_dayoff_status), "");
            if(strPos.equals("0")){

            }else if(strPos.equals("1")){
                parameters.put("status", "inreview");
            }else if(strPos.equals("2")){
                parameters.put("status", "approved");
            }else if(strPos.equals("3")){
                parameters.put("status", "rejected");
            }

            // A new client and Retrofit instance is built on every call, with connect, read and
            // write timeouts of AppConstants.TIMEOUT_REQUEST seconds.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();

            Retrofit adapter = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface service = adapter.create(RegisterAPIInterface.class);
            Call<ResponseLembur> call = service.getLembur(token, parameters);
            // Captures the identity of the list this request belongs to, so its callbacks can
            // detect a refresh that happened meanwhile.
            final List<DataLembur> requestList = dataList;
            call.enqueue(new Callback<ResponseLembur>() {
                @Override
                public void onResponse(Call<ResponseLembur> call, Response<ResponseLembur> response) {
                    // A refresh replaced dataList after this request was sent, so its result
                    // belongs to an abandoned list and is ignored.
                    if(requestList != dataList){
                        return;
                    }
                    if(response.isSuccessful()){
                        // For pages after the first, the trailing placeholder is removed first.
                        // For example, 20 entries plus the placeholder is 21 items: index 20 is
                        // removed and scrollPosition becomes 20. The catch covers an empty list.
                        if(pageNumber!=1){
                            try{
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            }catch (Exception e){

                            }
                            cAdapter.notifyItemRemoved(scrollPosition);
                        }
                        // Error code 0 counts as success. A non-empty page is appended and
                        // pageNumber advances. An empty page leaves both unchanged and shows the
                        // empty-state text only when the list holds nothing at all.
                        if(response.body().getErrCode() == 0){
                            if(response.body().getData().size()>0){
                                existLoad.add("Reload");
                                dataList.addAll(response.body().getData());
                                cAdapter.notifyDataSetChanged();
                                pageNumber = pageNumber+1;
                                isLoading = false;
                            }else{
                                existLoad.add("Reload");
                                if(dataList.size()<=0){
                                    textNoInternet.setVisibility(View.VISIBLE);
                                }
                            }
                            loading.setVisibility(View.GONE);
                        }else{
                            // Removes a trailing entry again only if it is still a null
                            // placeholder, so real rows are never dropped here.
                            if(pageNumber!=1 && !dataList.isEmpty() && dataList.get(dataList.size() - 1) == null){
                                try{
                                    dataList.remove(dataList.size() - 1);
                                    scrollPosition = dataList.size();
                                }catch (Exception e){

                                }
                                cAdapter.notifyItemRemoved(scrollPosition);
                            }
                            try{
                                // Exceptions from showing the toast, such as getResources failing
                                // once the fragment is detached, are ignored.
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                            }catch (Exception e){

                            }
                            loading.setVisibility(View.GONE);
                            isLoading = false;
                        }
                        loading.setVisibility(View.GONE);
                    }else{
                        // A non-2xx HTTP reply gets the same handling as a failure: placeholder
                        // removed, error toast, loading bar hidden, isLoading cleared.
                        if(pageNumber!=1){
                            try{
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            }catch (Exception e){

                            }
                            cAdapter.notifyItemRemoved(scrollPosition);
                        }
                        try{
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                        }catch (Exception e){

                        }
                        loading.setVisibility(View.GONE);
                        isLoading = false;
                        Log.v("DoneFragment", "tidak sukses");
                    }

                }

                @Override
                public void onFailure(Call<ResponseLembur> call, Throwable t) {
                    // Network errors and timeouts arrive here, with the same stale-request check
                    // and cleanup as a failed response.
                    if(requestList != dataList){
                        return;
                    }
                    if(pageNumber!=1){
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
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                    }catch (Exception e){

                    }
                    isLoading = false;
                }
            });
        }catch (Exception e){
            // Handles exceptions thrown while building or sending the request. The loading bar and
            // toast are touched only while the fragment is still attached.
            if(pageNumber!=1){
                try{
                    dataList.remove(dataList.size() - 1);
                    scrollPosition = dataList.size();
                }catch (Exception e1){

                }
                cAdapter.notifyItemRemoved(scrollPosition);
            }
            Log.v("DoneFragment", "masuk catch");
            if(isAdded()) {
                loading.setVisibility(View.GONE);
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
            }
            isLoading = false;
        }
    }


    /**
     * Bare view holder with no bound fields, used by FakePageAdapter.
     */
    private static class FakePageVH extends RecyclerView.ViewHolder {
        FakePageVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Reports a fixed item count given at construction and inflates item_relative_employe for each
     * row. It binds no data, so every row shows the layout's defaults.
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
    };

}

/*
 * Shows a paged list of loan records fetched through Retrofit and lets the user open a record's
 * detail screen or start a new loan request. After the views are inflated, initRecyclerView wires
 * the list, tap handling and swipe refresh, then loads page one and installs the scroll listener.
 * fetchService builds a query from saved preferences and appends each returned page to dataList.
 * dataList, pageNumber and isLoading are shared by the refresh, scroll and callback code. A
 * refresh swaps in a fresh list, and callbacks for older requests are then ignored.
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
import renteza.direksi.hras.DetailLoanKuActivity;
import renteza.direksi.hras.LoanActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.RecyclerTouchListener;
import renteza.direksi.hras.adapter.LoanAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataLoan;
import renteza.direksi.hras.model.ResponseLoan;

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
 * Hosted only by LoanActivity, because onCreateView casts the activity to register a refresh
 * listener, and a different host throws ClassCastException.
 */
public class MyLoanFragment extends Fragment {

    private RecyclerView mRootView;
    private LoanAdapter cAdapter;
    /**
     * Backing list handed to the adapter; during a load-more it ends with a null placeholder row
     * until the page response arrives. Refreshes replace the instance rather than clearing it.
     */
    private List<DataLoan> dataList = new ArrayList<>();
    private ProgressBar loading;
    private SwipeRefreshLayout swiperefresh;
    private TextView textNoInternet;
    /**
     * Gets "Reload" appended on each successful response and is never read in this class.
     */
    private List<String> existLoad = new ArrayList<>();
    /**
     * Guards the scroll listener so only one load-more request is in flight; set after loadMore
     * and cleared by the response paths.
     */
    boolean isLoading = false;
    /**
     * Next page to request, starting at 1; it advances only when a page comes back non-empty.
     * Callbacks also read it to decide whether a trailing placeholder must be removed.
     */
    private int pageNumber = 1;
    FloatingActionButton fab;
    /**
     * Index of the removed placeholder, passed to notifyItemRemoved once the row has been dropped
     * from dataList.
     */
    int scrollPosition = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.my_list, container, false);


        mRootView = rootView.findViewById(R.id.my_recycler_view);
        textNoInternet = rootView.findViewById(R.id.textNoInternet);
        loading = rootView.findViewById(R.id.loading);
        swiperefresh = rootView.findViewById(R.id.swiperefresh);
        fab = rootView.findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is shown through the platform FragmentManager, not the support one,
                // with an empty argument bundle.
                FragmentManager fm = getActivity().getFragmentManager();
                String tag = "Image Dialog";
                CreateLoanFragment pictureDialog = new CreateLoanFragment();

                Bundle args = new Bundle();
                pictureDialog.setArguments(args);
                pictureDialog.show(fm, tag);
            }
        });

        // Tints the indeterminate spinner by multiplying it with the primary colour.
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);

        ((LoanActivity) getActivity()).setFragmentRefreshListener(new LoanActivity.FragmentRefreshListener2() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                // A new list object is needed, not clear(): pending callbacks captured the old
                // list and drop their results when it no longer matches dataList.
                dataList = new ArrayList<>();
                cAdapter = new LoanAdapter(dataList, getActivity());
                mRootView.setAdapter(cAdapter);
                swiperefresh.setRefreshing(false);

                fetchService();
            }
        });

        return rootView;
    }



    /**
     * Runs after onCreateView, so the recycler view and the other views it configures already
     * exist.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initRecyclerView();
    }


    private void initRecyclerView() {

        // The adapter shares the dataList instance, so later edits to the list only need a notify
        // call.
        cAdapter = new LoanAdapter(dataList, getActivity());
        mRootView.setHasFixedSize(true);
        LinearLayoutManager mLinearLayout = new LinearLayoutManager(getActivity());

        mRootView.setLayoutManager(mLinearLayout);
        mRootView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration itemDecor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);


        // Vertical divider drawn from the divider drawable between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        mRootView.addItemDecoration(dividerItemDecoration);
        mRootView.setAdapter(cAdapter);
        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {


                // A tap on the load-more placeholder finds null here and is ignored.
                DataLoan user = dataList.get(position);
                if (user == null) {
                    return;
                }

                // Stores "1" under the pref_dayoff_flag key each time a detail screen is opened.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "1").apply();

                Intent i = new Intent(getContext(), DetailLoanKuActivity.class);

                Gson gson = new Gson();
                // The whole record is serialised to JSON and passed as the "detail" extra, so the
                // detail screen gets the row without another request.
                String json = gson.toJson(user);

                i.putExtra("detail", json);

                startActivity(i);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Same reset as the activity-driven refresh above; the old list is
                        // discarded so any pending response for it is ignored.
                        pageNumber = 1;
                        dataList = new ArrayList<>();
                        cAdapter = new LoanAdapter(dataList, getActivity());
                        mRootView.setAdapter(cAdapter);
                        swiperefresh.setRefreshing(false);

                        fetchService();
                    }
                }
        );

        // First page load, followed by the scroll listener that requests later pages.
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

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

                if (!isLoading) {
                    // Triggers only when the last row is completely visible and the list is not
                    // empty; the layout manager is null-checked before use.
                    if (linearLayoutManager != null && !dataList.isEmpty() && linearLayoutManager.findLastCompletelyVisibleItemPosition() == dataList.size() - 1) {
                        //bottom of list!
                        if (dataList.size()%Integer.parseInt(getResources().getString(R.string.count_paging)) > 0){

                        }else{
                            loadMore();
                            isLoading = true;
                        }
                    }
                }

            }
        });
    }


    /**
     * Appends a null row so the adapter can show a progress footer, then requests pageNumber; the
     * callbacks remove that row before adding results.
     */
    private void loadMore() {
        dataList.add(null);
        cAdapter.notifyItemInserted(dataList.size() - 1);

        fetchService();
    }

    public static Fragment newInstance() {
        MyLoanFragment fragment = new MyLoanFragment();
        return fragment;
    }

    /**
     * Shows the full-screen spinner only when nothing is listed yet, so load-more relies on the
     * footer row instead. Every outcome path hides the spinner, and all but an empty successful
     * page clear isLoading.
     */
    public void fetchService(){

        if(dataList.size()<=0){
            loading.setVisibility(View.VISIBLE);
        }
        textNoInternet.setVisibility(View.GONE);

        try{
            Log.v("DoneFragment", "masuk try");
            // The stored access token goes to getLoan as its first argument; it is an empty string
            // if none was saved.
            String accessToken = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_token), "");


            Map<String, String> options = new HashMap<>();
            options.put("page", String.valueOf(pageNumber));
            options.put("size", getResources().getString(R.string.count_paging));

            // Start and end filters are added only when their preferences are non-empty, so an
            // unset range queries without dates.
            if(!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), "").isEmpty()){

                options.put("start", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), ""));
            }

            if(!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), "").isEmpty()){

                options.put("end", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), ""));
            }

            String loanType = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_status), "");

            // Status "0" sends no status filter; "1", "2" and "3" map to inreview, approved and
            // rejected, and any other value also sends none.
            if(!loanType.equals("0")){
                if(loanType.equals("1")) {
                    options.put("status", "inreview");
                }else if(loanType.equals("2")) {
                    options.put("status", "approved");
                }else if(loanType.equals("3")) {
                    options.put("status", "rejected");
                }
            }


            // A new client with the shared timeout in seconds for connect, read and write is built
            // on each call.
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();


            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(okClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface cr = retrofit.create(RegisterAPIInterface.class);

            Call<ResponseLoan> call = cr.getLoan(accessToken, options);

            // Captures the list this request belongs to; a refresh before the reply arrives
            // replaces dataList, and the identity check below then discards the stale result.
            final List<DataLoan> requestList = dataList;
            call.enqueue(new Callback<ResponseLoan>() {
                @Override
                public void onResponse(Call<ResponseLoan> call, Response<ResponseLoan> response) {

                    if (requestList != dataList) {
                        return;
                    }

                    if (response.isSuccessful()) {

                        // On a later page the list ends with the placeholder from loadMore.
                        // Removing it leaves the size equal to its old index, e.g. 21 rows with
                        // the placeholder at 20 become 20, so row 20 is reported removed.
                        if(pageNumber != 1 && response.body().getErrCode() == 0L){
                            try{
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            }catch (Exception e){

                            }
                            cAdapter.notifyItemRemoved(scrollPosition);
                        }

                        // A non-zero error code counts as a failed load even though the HTTP
                        // status was successful.
                        if(response.body().getErrCode() != 0L) {

                            if(pageNumber != 1){
                                try{
                                    dataList.remove(dataList.size() - 1);
                                    scrollPosition = dataList.size();
                                }catch (Exception e){

                                }
                                cAdapter.notifyItemRemoved(scrollPosition);
                            }


                            try {
                                // Wrapped in try because getActivity or getResources can fail once
                                // the fragment is detached; a failure only skips the toast.
                                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3);
                                mdToast.show();
                            } catch (Exception e2) {

                            }


                            loading.setVisibility(View.GONE);
                            isLoading = false;

                        }else{



                            // A non-empty page is appended and the page counter advanced;
                            // notifyDataSetChanged redraws every row, not just the new ones.
                            if(response.body().getData().size() > 0){



                                existLoad.add("Reload");

                                dataList.addAll(response.body().getData());

                                cAdapter.notifyDataSetChanged();

                                pageNumber = pageNumber + 1;
                                isLoading = false;
                            }else{
                                existLoad.add("Reload");

                                if(dataList.size()>0){ }else{
                                    textNoInternet.setVisibility(View.VISIBLE);
                                }

                            }

                            loading.setVisibility(View.GONE);

                        }


                        loading.setVisibility(View.GONE);

                    }else{



                        // On an HTTP error the placeholder is still removed for later pages, so
                        // the footer does not stay on screen.
                        if(pageNumber != 1){
                            try{
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            }catch (Exception e){

                            }
                            cAdapter.notifyItemRemoved(scrollPosition);
                        }


                        try {
                            MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3);
                            mdToast.show();
                        } catch (Exception e3) {

                        }

                        loading.setVisibility(View.GONE);
                        isLoading = false;
                        Log.v("DoneFragment", "tidak sukses");
                    }

                }

                @Override
                public void onFailure(Call<ResponseLoan> call, Throwable t) {

                    if (requestList != dataList) {
                        return;
                    }

                    // Network or conversion failure: same placeholder removal and error toast as
                    // an error code, as long as the list still belongs to this request.
                    if(pageNumber != 1){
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
                    }catch (Exception e3){

                    }

                    isLoading = false;
                }
            });

        }catch (Exception e){



            // Reached when building the request throws, for example when getContext or
            // getResources fails; the placeholder is removed the same way as in the callbacks.
            if(pageNumber != 1){
                try{
                    dataList.remove(dataList.size() - 1);
                    scrollPosition = dataList.size();
                }catch (Exception e3){

                }
                cAdapter.notifyItemRemoved(scrollPosition);
            }


            Log.v("DoneFragment", "masuk catch");
            // The spinner and toast are touched only while the fragment is attached, since
            // getResources would throw otherwise.
            if(isAdded()){
                loading.setVisibility(View.GONE);
                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3);
                mdToast.show();
            }

            isLoading = false;
        }

    }


    /**
     * Adapter with a fixed item count that inflates the employee row layout and binds nothing, so
     * every row shows the layout's default content.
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
            // No-op
        }

        @Override
        public int getItemCount() {
            return numItems;
        }
    }

    /**
     * Plain holder with no fields, used only by FakePageAdapter.
     */
    private static class FakePageVH extends RecyclerView.ViewHolder {
        FakePageVH(View itemView) {
            super(itemView);
        }
    }

}

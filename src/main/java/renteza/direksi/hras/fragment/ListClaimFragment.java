/*
 * Shows a paged, filterable list of claims for approval, pulled from a Retrofit endpoint and
 * opened in a detail screen on tap. onCreateView binds the views and registers a refresh hook with
 * the host activity. onActivityCreated then builds the RecyclerView and starts the first fetch,
 * but only if the stored approval permission is "true". Swipe refresh, the activity hook and the
 * scroll listener all call fetchService, and they share dataList, cAdapter, pageNumber and
 * isLoading. Async callbacks compare list identity so that results for a list replaced by a
 * refresh are dropped.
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
import renteza.direksi.hras.ClaimActivity;
import renteza.direksi.hras.DetailClaimActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.RecyclerTouchListener;
import renteza.direksi.hras.adapter.ClaimAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataClaim;
import renteza.direksi.hras.model.ResponseClaim;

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

public class ListClaimFragment extends Fragment {

    private RecyclerView mRootView;
    private ProgressBar loading;

    /**
     * Backing list shared with cAdapter. During a page load it can end with a null placeholder
     * added by loadMore. A refresh replaces it with a new instance rather than clearing it, which
     * is what the callbacks' identity check relies on.
     */
    private List<DataClaim> dataList = new ArrayList<>();
    private ClaimAdapter cAdapter;
    private TextView textNoInternet;
    private SwipeRefreshLayout swiperefresh;
    FloatingActionButton fab;
    private List<String> existLoad= new ArrayList<>();
    /**
     * Keeps the scroll listener from starting a second request while one is in flight.
     * fetchService sets it. A non-empty page or any error clears it. A successful empty page
     * leaves it set, so scrolling requests no further pages until the next fetch.
     */
    boolean isLoading = false;


    /**
     * One-based page index sent as "page". It moves forward only after a page that returned data,
     * and a refresh resets it to 1. A value other than 1 tells the callbacks that loadMore added a
     * placeholder.
     */
    private int pageNumber = 1;
    /**
     * Index the placeholder occupied before removal, passed to notifyItemRemoved. Example: 20
     * claims plus the null give size 21; removing index 20 leaves size 20, so scrollPosition is
     * 20.
     */
    int scrollPosition = 0;



    /**
     * The cast requires the host to be ClaimActivity; any other host throws ClassCastException
     * here. The listener set on the activity lets it trigger the same reload that swipe-to-refresh
     * performs.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.all_list, container, false);

        mRootView = rootView.findViewById(R.id.my_recycler_view);
        textNoInternet = rootView.findViewById(R.id.textNoInternet);
        loading = rootView.findViewById(R.id.loading);
        swiperefresh = rootView.findViewById(R.id.swiperefresh);

        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary),
                PorterDuff.Mode.MULTIPLY);



        ((ClaimActivity) getActivity()).setFragmentRefreshListener(new ClaimActivity.FragmentRefreshListener1(){
            @Override
            public void onRefresh() {
                // The permission is read again on every refresh. Only the exact string "true"
                // allows loading; a missing value reads as "" and takes the else branch.
                String izinprev = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanApproveReimbursement), "");

                if(izinprev.equals("true")){
                    pageNumber = 1;
                    // A new list instance, not clear(), so callbacks still pending for the old
                    // list see requestList != dataList and discard their response.
                    dataList = new ArrayList<>();
                    cAdapter = new ClaimAdapter(dataList, getActivity());
                    mRootView.setAdapter(cAdapter);


                    // The swipe spinner stops at once. Because the list is now empty, fetchService
                    // shows the centre progress bar instead.
                    swiperefresh.setRefreshing(false);
                    fetchService();
                    // Reinstalled after each refresh. initScrollListener first clears old
                    // listeners, so they don't stack up.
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

        // Runs here rather than in onCreateView because it needs getActivity() for the adapter,
        // layout manager and divider drawable.
        initRecyclerView();
    }

    private void initRecyclerView() {

        cAdapter = new ClaimAdapter(dataList, getActivity());
        mRootView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(mLayoutManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());
        new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration) itemDecoration).setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        mRootView.addItemDecoration(itemDecoration);
        mRootView.setAdapter(cAdapter);

        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The position indexes dataList directly. A tap on the trailing null placeholder
                // returns without opening anything.
                DataClaim client = dataList.get(position);
                if (client == null) {
                    return;
                }

                // Writes "1" to the flag preference before DetailClaimActivity starts, so that
                // screen can read it when it opens.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "1").apply();
                Intent intent = new Intent(getContext(), DetailClaimActivity.class);
                Gson gson = new Gson();
                // The whole claim goes to the detail screen as a JSON string under the "detail"
                // extra.
                intent.putExtra("detail", gson.toJson(client));
                startActivity(intent);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));



        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same gate and reset as the activity refresh hook above, so both refresh paths
                // leave the list in the same state.
                String izinprev = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanApproveReimbursement), "");

                if(izinprev.equals("true")){
                    pageNumber = 1;
                    dataList = new ArrayList<>();
                    cAdapter = new ClaimAdapter(dataList, getActivity());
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

        // The initial load uses the same gate. Without permission, the message view shows the
        // fixed text and no request is made.
        String izinprev = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanApproveReimbursement), "");

        if(izinprev.equals("true")){
            fetchService();
            initScrollListener();
        }else{
            textNoInternet.setVisibility(View.VISIBLE);
            textNoInternet.setText("Tidak ada hak akses");
            loading.setVisibility(View.GONE);
        }
    }

    private void initScrollListener() {
        // Removes any earlier listener so a repeated refresh doesn't register duplicates that
        // would each call loadMore.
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
                    // Paging starts only when the last item is fully visible and is the last entry
                    // of dataList; an empty list never triggers it.
                    if (linearLayoutManager != null && !dataList.isEmpty() &&
                            linearLayoutManager.findLastCompletelyVisibleItemPosition() == dataList.size() - 1) {

                        // only request the next page when the loaded pages were all full
                        double check = dataList.size() % Integer.parseInt(getResources().getString(R.string.count_paging));

                        if (!(check > 0)) {
                            loadMore();
                            isLoading = true;

                        }
                    }
                }

            }
        });
    }

    private void loadMore() {
        // The null entry is the placeholder that each fetchService outcome removes again when
        // pageNumber is not 1.
        dataList.add(null);
        cAdapter.notifyItemInserted(dataList.size() - 1);

        // Reuses the current pageNumber, which was already advanced by the previous successful
        // page.
        fetchService();
    }

    public static Fragment newInstance() {
        return new ListClaimFragment();
    }



    public void fetchService() {

        // The full-screen progress bar is shown only for the first page; later pages rely on the
        // placeholder row.
        if (dataList.size() <= 0) {
            loading.setVisibility(View.VISIBLE);
        }
        textNoInternet.setVisibility(View.GONE);
        isLoading = true;

        try {
            Log.v("DoneFragment", "masuk try");
            // The token and every filter below are read from default shared preferences on each
            // call, so filter changes apply on the next fetch.
            String accessToken = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_token), "");
            Map<String, String> param = new HashMap<>();


            param.put("page", String.valueOf(pageNumber));
            param.put("size", getResources().getString(R.string.count_paging));
            param.put("Grab", "approval");
            String search = "";

            // An empty stored start or end day adds no bound. A non-empty day gets a start-of-day
            // or end-of-day time, so the range covers whole days.
            if(!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), "").isEmpty()){
                String ds = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), "");
                param.put("start", ds+"T00:00:00");
            }
            if(!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), "").isEmpty()){
                String de = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), "");
                param.put("end", de+"T23:59:59");
            }
            if(!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_search), "").isEmpty()){
                search = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_search), "");
                param.put("search", search);
            }

            String status = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_status), "");

            // "0", an empty string or any unlisted value sends no status filter. For example, "2"
            // sends status=approved.
            if(!status.equals("0")){
                if(status.equals("1")){
                    param.put("status", "inreview");
                }else if(status.equals("2")){
                    param.put("status", "approved");
                }else if(status.equals("3")){
                    param.put("status", "rejected");
                }else if(status.equals("4")){
                    param.put("status", "mine");
                }
            }


            // A new OkHttpClient and Retrofit instance are built for every page request, with the
            // same timeout for connect, read and write.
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

            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);

            Call<ResponseClaim> call = service.getClaim(accessToken, param);

            // Captures which list this request was made for; the callbacks compare against it by
            // reference.
            final List<DataClaim> requestList = dataList;
            call.enqueue(new Callback<ResponseClaim>() {
                @Override
                public void onResponse(Call<ResponseClaim> call, Response<ResponseClaim> response) {
                    // Drops a response that arrives after a refresh has replaced dataList, so old
                    // pages are not mixed into the new list.
                    if (requestList != dataList) return;
                    if (response.isSuccessful()) {
                        // Any page after the first was started by loadMore, so the last entry is
                        // its placeholder. A failed removal is ignored, and the notify still uses
                        // the last scrollPosition.
                        if (pageNumber != 1) {
                            try {
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            } catch (Exception e) {
                            }
                            cAdapter.notifyItemRemoved(scrollPosition);
                        }

                        // An HTTP success can still carry a non-zero error code in the body; that
                        // case is handled like a failed load.
                        if (response.body().getErrCode() == 0) {

                            if (response.body().getData().size() > 0) {

                                existLoad.add("Reload");
                                dataList.addAll(response.body().getData());
                                // A full refresh notification follows addAll. Advancing pageNumber
                                // and clearing isLoading here is what lets the next scroll fetch
                                // the following page.
                                cAdapter.notifyDataSetChanged();
                                pageNumber = pageNumber + 1;
                                isLoading = false;
                            } else {
                                existLoad.add("Reload");
                                if (dataList.size() <= 0) {
                                    textNoInternet.setText("Tidak ada data");
                                    textNoInternet.setVisibility(View.VISIBLE);
                                }
                            }
                            loading.setVisibility(View.GONE);
                        } else {
                            // Unlike the other error paths, this one removes the last entry only
                            // after checking that it really is the null placeholder.
                            if (pageNumber != 1 && !dataList.isEmpty() && dataList.get(dataList.size() - 1) == null) {
                                try {
                                    dataList.remove(dataList.size() - 1);
                                    scrollPosition = dataList.size();
                                } catch (Exception e) {
                                }
                                cAdapter.notifyItemRemoved(scrollPosition);
                            }
                            try {
                                // The toast is wrapped because getResources() throws
                                // IllegalStateException once the fragment is detached from its
                                // activity.
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                            } catch (Exception e) {
                            }
                            loading.setVisibility(View.GONE);
                            isLoading = false;
                        }
                        loading.setVisibility(View.GONE);
                    } else {
                        // Non-2xx HTTP response: removes the placeholder, shows the error toast
                        // and clears isLoading so scrolling can retry.
                        if (pageNumber != 1) {
                            try {
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            } catch (Exception e) {
                            }
                            cAdapter.notifyItemRemoved(scrollPosition);
                        }
                        try {
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                        } catch (Exception e) {
                        }
                        loading.setVisibility(View.GONE);
                        isLoading = false;
                        Log.v("DoneFragment", "tidak sukses");
                    }
                }

                @Override
                public void onFailure(Call<ResponseClaim> call, Throwable t) {
                    // Network or conversion failure. The same stale-list check applies, and then
                    // the placeholder cleanup and error toast run as in the HTTP error path.
                    if (requestList != dataList) return;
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
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                    } catch (Exception e) {
                    }
                    isLoading = false;

                }
            });
        } catch (Exception e) {
            // Reached when building the request throws synchronously, for example when reading
            // resources while detached. The placeholder is removed the same way as in the
            // callbacks.
            if (pageNumber != 1) {
                try {
                    dataList.remove(dataList.size() - 1);
                    scrollPosition = dataList.size();
                } catch (Exception er) {
                }
                cAdapter.notifyItemRemoved(scrollPosition);
            }
            Log.v("DoneFragment", "masuk catch");
            // The loading bar is hidden and the toast shown only while the fragment is added.
            if (isAdded()) {
                loading.setVisibility(View.GONE);
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
            }
            isLoading = false;

        }
    }

    /**
     * Holder that only wraps the inflated row view and holds no fields.
     */
    private static class FakePageVH extends RecyclerView.ViewHolder {



        FakePageVH(View itemView) {
            super(itemView);



        }
    }

    /**
     * Adapter reporting a fixed item count given at construction. Each row inflates
     * item_relative_employe and is left unbound, because onBindViewHolder is empty.
     */
    private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH> {
        private final int numItems;

        FakePageAdapter(int numItems) {
            this.numItems = numItems;
        }

        @Override
        public FakePageVH onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.item_relative_employe, parent, false);

            return new FakePageVH(view);
        }

        @Override
        public void onBindViewHolder(FakePageVH holder, int position) {

        }

        @Override
        public int getItemCount() {
            // The count is fixed for the adapter's lifetime, since numItems is final.
            return numItems;
        }
    }
}

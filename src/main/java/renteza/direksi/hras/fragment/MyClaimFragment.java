/*
 * Shows the user's claims as a paged list in a RecyclerView, with pull-to-refresh, load-more on
 * scroll, filters read from shared preferences, and a floating button that opens a dialog
 * fragment. onCreateView binds the views and registers the host activity's refresh hook.
 * onActivityCreated then calls initRecyclerView, which sets up the adapter and listeners, fetches
 * page 1 and starts the scroll listener. When the user scrolls to the end after a full page,
 * loadMore appends a null loading row and calls fetchService; its callback removes that row,
 * appends the results, advances pageNumber and clears isLoading. A refresh swaps dataList for a
 * new list, and responses still in flight for the old list are dropped by an identity check.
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
import renteza.direksi.hras.ClaimActivity;
import renteza.direksi.hras.DetailClaimKuActivity;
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

public class MyClaimFragment extends Fragment {
    private RecyclerView mRootView;
    private ClaimAdapter cAdapter;
    /**
     * Holds the loaded claims plus, during a load-more request, one trailing null that stands for
     * the loading row. A refresh replaces the list rather than clearing it, because callbacks
     * compare list identity.
     */
    private List<DataClaim> dataList = new ArrayList<>();
    private List<String> existLoad = new ArrayList<>();
    FloatingActionButton fab;
    /**
     * Set after loadMore and reset by the request callbacks; while true, the scroll listener
     * starts no further page request.
     */
    boolean isLoading = false;
    /**
     * Next 1-based page to request. It is advanced only when a non-empty page arrives, and a value
     * other than 1 tells the callbacks that a loading row must be removed.
     */
    private int pageNumber = 1;
    /**
     * Index at which the loading row was removed, used for the removal notification.
     */
    int scrollPosition = 0;
    private ProgressBar loading;
    private SwipeRefreshLayout swiperefresh;
    private TextView textNoInternet;


    /**
     * Casts the host activity to ClaimActivity, so hosting this fragment in any other activity
     * throws ClassCastException here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.my_list, container, false);
        mRootView = (RecyclerView) root.findViewById(R.id.my_recycler_view);
        textNoInternet = (TextView) root.findViewById(R.id.textNoInternet);
        loading = (ProgressBar) root.findViewById(R.id.loading);
        swiperefresh = root.findViewById(R.id.swiperefresh);
        fab = root.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the activity's platform FragmentManager, not the support one, and passes an
                // empty argument bundle.
                FragmentManager fm = getActivity().getFragmentManager();
                CreateReimbursementFragment editNameDialogFragment = new CreateReimbursementFragment();
                Bundle bundle = new Bundle();
                editNameDialogFragment.setArguments(bundle);
                editNameDialogFragment.show(fm, "Image Dialog");
            }
        });
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary),
                PorterDuff.Mode.MULTIPLY);
        ((ClaimActivity) getActivity()).setFragmentRefreshListener(new ClaimActivity.FragmentRefreshListener2() {
            @Override
            public void onRefresh() {
                // Refresh Your Fragment
                pageNumber = 1;
                // A new list object, not clear(), so callbacks of requests made for the old list
                // see a different list and return early.
                dataList = new ArrayList<>();
                // The old adapter was built on the old list, so a new adapter is built on the new
                // one and attached.
                cAdapter = new ClaimAdapter(dataList, getActivity());
                mRootView.setAdapter(cAdapter);
                // The swipe spinner stops at once; fetchService shows the progress bar instead,
                // because the list is now empty.
                swiperefresh.setRefreshing(false);

                // Fetching data from server
                fetchService();
            }
        });
        return root;
    }

    /**
     * RecyclerView setup waits until here because it needs getActivity() and the views bound in
     * onCreateView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initRecyclerView();

    }

    /**
     * Order matters: the adapter and layout manager are in place before the first fetch, so its
     * callback can notify the adapter.
     */
    private void initRecyclerView() {
        cAdapter = new ClaimAdapter(dataList, getActivity());
        mRootView.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(linearLayoutManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        mDividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        mRootView.addItemDecoration(mDividerItemDecoration);

        mRootView.setAdapter(cAdapter);



        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Reads the current dataList; a tap on the loading row gets null and is ignored.
                final DataClaim obj = dataList.get(position);
                if (obj == null) {
                    return;
                }

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(getResources().getString(R.string.pref_dayoff_flag), "1");
                editor.apply();

                Intent in = new Intent(getContext(), DetailClaimKuActivity.class);
                // The tapped claim is handed to the detail screen as JSON under the "detail"
                // extra.
                in.putExtra("detail", new Gson().toJson(obj));
                startActivity(in);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Same reset as the activity refresh hook: page 1, a fresh list and adapter, then
                // a new fetch.
                pageNumber = 1;
                dataList = new ArrayList<>();
                cAdapter = new ClaimAdapter(dataList, getActivity());
                mRootView.setAdapter(cAdapter);
                swiperefresh.setRefreshing(false);

                // Fetching data from server
                fetchService();
            }
        });

        // The first fetch runs with pageNumber 1 and an empty list, so the full-screen progress
        // bar is shown.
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

                // Checks on every scroll whether the last item is fully visible and no request is
                // pending.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading) {
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == dataList.size() - 1) {
                        // For example, with count_paging "10", a list of 10 or 20 gives remainder
                        // 0 and triggers loadMore, while 7 or 17 means the last page was partial,
                        // so nothing more is requested. A count_paging that is not an integer
                        // makes parseInt throw.
                        double number = dataList.size();
                        // Only a full last page means more pages may follow
                        if (number > 0 && !(number % Integer.parseInt(getResources().getString(R.string.count_paging)) > 0.0)) {

                            loadMore();
                            // Setting the flag after loadMore is enough, because the request
                            // completes asynchronously and its callback runs later on the main
                            // thread.
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    private static class FakePageVH extends RecyclerView.ViewHolder {

        FakePageVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shows numItems rows inflated from item_relative_employe; binding does nothing, so each row
     * keeps its layout's default content.
     */
    private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH> {

        private final int numItems;

        FakePageAdapter(int numItems) {
            this.numItems = numItems;
        }

        @Override
        public FakePageVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.item_relative_employe, parent, false);

            return new FakePageVH(itemView);
        }

        @Override
        public void onBindViewHolder(FakePageVH holder, int position) {
            // do nothing
        }

        @Override
        public int getItemCount() {
            return numItems;
        }
    }

    private void loadMore() {
        // A null item shows the loading row at the end of the list
        dataList.add(null);
        // Notifies only the new last position, so existing rows are not rebound. The callback
        // later removes this element, since pageNumber is at least 2 by then.
        cAdapter.notifyItemInserted(dataList.size() - 1);

        fetchService();
    }

    public static Fragment newInstance() {
        return new MyClaimFragment();
    }

    /**
     * Builds the query from preferences and sends it asynchronously with a new OkHttp client and
     * Retrofit instance on each call. Every exit path hides the progress bar and resets isLoading,
     * except a successful empty page.
     */
    public void fetchService() {
        // The full-screen progress bar is only for an empty list; later pages show the null
        // loading row instead.
        if (dataList.size() <= 0) {
            loading.setVisibility(View.VISIBLE);
        }
        textNoInternet.setVisibility(View.GONE);

        try {

            Log.v("DoneFragment", "masuk try");

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
            String token = settings.getString(getResources().getString(R.string.pref_token), "");

            Map<String, String> data = new HashMap<>();
            data.put("page", String.valueOf(pageNumber));
            // The page size sent to the server is the same count_paging value the scroll listener
            // uses to decide whether more pages may exist.
            data.put("size", getResources().getString(R.string.count_paging));

            String dateStart = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), "");
            String dateEnd = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), "");
            if (!dateStart.isEmpty()) {
                // Start and end dates get time suffixes, so the range covers whole days from the
                // first second of the start day to the last second of the end day.
                data.put("start", dateStart+"T00:00:00");
            }

            if (!dateEnd.isEmpty()) {
                data.put("end", dateEnd+"T23:59:59");
            }


            String Status = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_status), "");

            // "0" means no status filter
            if (!Status.equals("0")) {
                // Maps the stored status code to the server value: "1" gives inreview, "2"
                // approved, "3" rejected. An empty or unknown code adds no status filter, the same
                // as "0".
                if (Status.equals("1")) {
                    data.put("status", "inreview");
                } else if (Status.equals("2")) {
                    data.put("status", "approved");
                } else if (Status.equals("3")) {
                    data.put("status", "rejected");
                }
            }


            // define the client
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

            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            // The stored token is passed as the first argument of getClaim, and the query map
            // supplies the rest.
            Call<ResponseClaim> call = service.getClaim(token, data);
            // A refresh replaces dataList; responses for an earlier list are ignored.
            final List<DataClaim> requestList = dataList;
            // Retrofit on Android runs these callbacks on the main thread, so they may touch the
            // views and dataList directly.
            call.enqueue(new Callback<ResponseClaim>() {
                @Override
                public void onResponse(Call<ResponseClaim> call, Response<ResponseClaim> response) {
                    if (requestList != dataList) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        // A pageNumber other than 1 means this request came from loadMore, so the
                        // last element is the null loading row and is removed before the results
                        // are appended.
                        if (pageNumber != 1) {
                            try {
                                // On an empty list, remove(-1) throws, which the empty catch
                                // absorbs.
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            } catch (Exception e) {
                            }

                            cAdapter.notifyItemRemoved(scrollPosition);
                        }
                        // An error code of 0 is the server's success signal; any other code shows
                        // the error toast and keeps the list as it is.
                        if (response.body().getErrCode() == 0) {
                            if (response.body().getData().size() > 0) {
                                existLoad.add("Reload");
                                dataList.addAll(response.body().getData());
                                cAdapter.notifyDataSetChanged();  //<-- Then tell the adapter to reload
                                // The page advances only after a non-empty page, so the next
                                // load-more asks for the following page.
                                pageNumber = pageNumber + 1;
                                isLoading = false;
                            }else{
                                existLoad.add("Reload");
                                if (dataList.size() <= 0) {
                                    // The no-internet text also serves as the empty state when the
                                    // first page has no claims.
                                    textNoInternet.setVisibility(View.VISIBLE);
                                }
                            }
                            loading.setVisibility(View.GONE);
                        } else {
                            try {
                                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3);
                                mdToast.show();
                            } catch (Exception e) {
                            }


                            loading.setVisibility(View.GONE);
                            isLoading = false;
                        }
                        loading.setVisibility(View.GONE);
                    } else {
                        // HTTP error status: the loading row is removed in the same way, and the
                        // request can be retried by scrolling or refreshing, since isLoading is
                        // cleared.
                        if (pageNumber != 1) {
                            try {
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            } catch (Exception e) {
                            }

                            cAdapter.notifyItemRemoved(scrollPosition);
                        }
                        try {
                            MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3);
                            mdToast.show();

                        } catch (Exception e) {
                        }

                        loading.setVisibility(View.GONE);
                        isLoading = false;
                        Log.v("DoneFragment", "tidak sukses");
                    }
                }

                @Override
                public void onFailure(Call<ResponseClaim> call, Throwable t) {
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
                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3);
                        mdToast.show();
                    } catch (Exception e) {
                    }

                    isLoading = false;
                }
            });
        } catch (Exception e) {
            if (pageNumber != 1) {
                try {
                    dataList.remove(dataList.size() - 1);
                    scrollPosition = dataList.size();
                } catch (Exception e1) {
                }

                cAdapter.notifyItemRemoved(scrollPosition);
            }

            Log.v("DoneFragment", "masuk catch");
            // Resources and the activity are touched only while the fragment is still attached.
            if (isAdded()) {
                loading.setVisibility(View.GONE);
                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3);
                mdToast.show();
            }
            isLoading = false;

        }
    }
}

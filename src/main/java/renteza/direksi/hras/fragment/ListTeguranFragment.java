/*
 * Shows a paginated list of reprimand records in a RecyclerView, loading each page over Retrofit
 * and opening a detail screen when a row is tapped. Setup runs in order: onCreateView finds the
 * views, onActivityCreated builds the list and requests page 1, then a scroll listener asks for
 * further pages. The list is refilled from page 1 in two ways: a pull-to-refresh or the hosting
 * activity's refresh callback. Both swap in a new dataList, so the request callbacks can spot and
 * drop answers that belong to a list that was replaced. While a next page is loading, a null entry
 * at the end of dataList stands for the loading row.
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
import renteza.direksi.hras.DetailTeguranKuActivity;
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

public class ListTeguranFragment extends Fragment {
    private RecyclerView mRootView;
    private TextView textNoInternet;
    FloatingActionButton fab;

    private ProgressBar loading;
    private TeguranAdapter cAdapter;
    /**
     * Shared with the adapter by reference. It is replaced, not cleared, on refresh, and a
     * trailing null marks a page request in progress.
     */
    private List<DataReprimand> dataList = new ArrayList<>();
    private List<String> existLoad = new ArrayList<>();
    private SwipeRefreshLayout swiperefresh;

    /**
     * Set while a load-more request is pending so that further scroll events do not send duplicate
     * page requests.
     */
    boolean isLoading = false;
    /**
     * Next page number to request, 1-based. It goes up only after a page comes back with at least
     * one record.
     */
    private int pageNumber = 1;
    /**
     * Index of the loading row that was last removed, passed to notifyItemRemoved.
     */
    int scrollPosition = 0;


    /**
     * Inflates the layout and registers a refresh callback on the host. The host is cast to
     * WarningLetterActivity, so this fragment throws ClassCastException under any other activity.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.all_list, container, false);
        mRootView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        textNoInternet = (TextView) view.findViewById(R.id.textNoInternet);
        loading = (ProgressBar) view.findViewById(R.id.loading);

        ((WarningLetterActivity)
                getActivity()).setFragmentRefreshListener(new WarningLetterActivity.FragmentRefreshListener1() {
            @Override
            public void onRefresh() {
                // A new list instance, rather than clearing the old one, makes any in-flight
                // callback see requestList != dataList and return. Because the new list is empty,
                // fetchService shows the full-screen progress bar.
                pageNumber = 1;
                dataList = new ArrayList<>();
                cAdapter = new TeguranAdapter(dataList, getActivity());

                mRootView.setAdapter(cAdapter);

                swiperefresh.setRefreshing(false);
                fetchService();
            }
        });
        // Assigned after the refresh callback is registered. That is fine because the callback
        // reads swiperefresh only when it fires later.
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        // Tints the indeterminate progress drawable with colorPrimary using MULTIPLY blending.
        loading.getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the views found in onCreateView, so it must run after the view exists.
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The adapter holds the same list object that fetchService appends to, so notify calls on
        // cAdapter reflect changes to dataList.
        cAdapter = new TeguranAdapter(dataList, getActivity());

        mRootView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(mLayoutManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        DividerItemDecoration separator = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        separator.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        mRootView.addItemDecoration(separator);

        mRootView.setAdapter(cAdapter);
        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {

            @Override
            public void onClick(View view, final int position) {
                // A null entry is the loading row added by loadMore, so tapping it does nothing.
                DataReprimand data = dataList.get(position);
                if (data == null) {
                    return;
                }

                // Stores the day-off flag preference as "1" just before the detail screen opens.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                        .putString(getResources().getString(R.string.pref_dayoff_flag), "1")
                        .apply();

                Intent i = new Intent(getContext(), DetailTeguranKuActivity.class);
                // The whole record is passed to the detail activity as a Gson JSON string under
                // the "detail" extra.
                i.putExtra("detail", new Gson().toJson(data));
                startActivity(i);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as the activity refresh callback. The spinner is stopped at once, and
                // fetchService's progress bar is shown instead.
                pageNumber = 1;
                dataList = new ArrayList<>();
                cAdapter = new TeguranAdapter(dataList, getActivity());

                mRootView.setAdapter(cAdapter);

                swiperefresh.setRefreshing(false);
                fetchService();
            }
        });

        // Loads page 1. Then the scroll listener is attached, and it triggers only once the list
        // has items.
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

                // Fires when the last row is fully visible and no page request is pending.
                if (!isLoading) {
                    if (linearLayoutManager != null && dataList.size() > 0 && linearLayoutManager.findLastCompletelyVisibleItemPosition() == dataList.size() - 1) {
                        //bottom of list!
                        if (!(dataList.size() % Integer.parseInt(getResources().getString(R.string.count_paging)) > 0)) {
                            loadMore();
                            // Set after loadMore returns. fetchService only queues the call, so
                            // the callbacks run later and clear it.
                            isLoading = true;
                        }
                    }
                }

            }
        });

    }

    private void loadMore() {
        //add loading progress view
        dataList.add(null);
        cAdapter.notifyItemInserted(dataList.size() - 1);

        fetchService();
    }


    /**
     * Adapter that reports numItems rows, each inflated from item_relative_employe, and binds no
     * data to them.
     */
    private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH> {
        private final int numItems;

        FakePageAdapter(int numItems) {
            this.numItems = numItems;
        }

        @Override
        public FakePageVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FakePageVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relative_employe, parent, false));
        }

        @Override
        public int getItemCount() {
            return numItems;
        }

        @Override
        public void onBindViewHolder(FakePageVH holder, int position) {

        }
    }

    private static class FakePageVH extends RecyclerView.ViewHolder {
        FakePageVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Factory taking no arguments. The fragment reads all its filters from the default shared
     * preferences, not from arguments.
     */
    public static Fragment newInstance() {
        return new ListTeguranFragment();
    }

    public void fetchService() {
        // The full-screen progress bar is used only for an empty list. Later pages show the null
        // loading row instead.
        if (dataList.size() <= 0) {
            loading.setVisibility(View.VISIBLE);
        }
        textNoInternet.setVisibility(View.GONE);
        final String TAG = "DoneFragment";
        try {
            Log.v(TAG, "masuk try");
            // Falls back to an empty token when none is stored. The token is sent as is to
            // getTeguran.
            String token = PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getString(getResources().getString(R.string.pref_token), "");
            final Map<String, String> params = new HashMap<>();
            params.put("page", String.valueOf(pageNumber));
            params.put("size", getResources().getString(R.string.count_paging));
            // The start, end and status filters are sent only when their stored preference is not
            // empty, so cleared filters are left out of the query.
            if (!PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getString(getResources().getString(R.string.pref_dayoff_start), "").isEmpty()) {
                params.put("start", PreferenceManager.getDefaultSharedPreferences(getContext())
                        .getString(getResources().getString(R.string.pref_dayoff_start), ""));
            }
            if (!PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getString(getResources().getString(R.string.pref_dayoff_end), "").isEmpty()) {
                params.put("end", PreferenceManager.getDefaultSharedPreferences(getContext())
                        .getString(getResources().getString(R.string.pref_dayoff_end), ""));
            }
            if (!PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getString(getResources().getString(R.string.pref_dayoff_status), "").isEmpty()) {
                params.put("status", PreferenceManager.getDefaultSharedPreferences(getContext())
                        .getString(getResources().getString(R.string.pref_dayoff_status), ""));
            }

            // Connect, read and write timeouts all use AppConstants.TIMEOUT_REQUEST in seconds. A
            // new client and Retrofit instance are built on every fetch.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new retrofit2.Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseDataReprimand> call1 = service.getTeguran(token, params);
            // Captures the list this request belongs to. After a refresh swaps dataList, the
            // callbacks compare identity and discard the stale result.
            final List<DataReprimand> requestList = dataList;
            call1.enqueue(new Callback<ResponseDataReprimand>() {
                @Override
                public void onResponse(Call<ResponseDataReprimand> call, Response<ResponseDataReprimand> response) {
                    if (requestList != dataList) return;
                    if (response.isSuccessful()) {
                        // For pages after the first, the last element is the loading row. With 20
                        // records plus the null, removing index 20 leaves size 20, and
                        // notifyItemRemoved(20) is sent.
                        if (pageNumber != 1) {
                            //remove loading view
                            try {
                                // On an empty list, remove(-1) throws. The exception is swallowed,
                                // and scrollPosition keeps its previous value.
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            } catch (Exception e) {}
                            cAdapter.notifyItemRemoved(scrollPosition);
                        }
                        // An HTTP success can still carry a non-zero error code from the server,
                        // which is handled as a load error below.
                        if (response.body().getErrCode() == 0) {
                            if (response.body().getData().size() > 0) {
                                existLoad.add("Reload");
                                dataList.addAll(response.body().getData());
                                cAdapter.notifyDataSetChanged();
                                // The next page number and the loading guard move on only when
                                // records arrived.
                                pageNumber++;
                                isLoading = false;
                            } else {
                                // An empty page leaves isLoading unchanged. After a load-more
                                // returns nothing, the scroll listener stays idle until a later
                                // fetch brings data.
                                existLoad.add("Reload");
                                if (!(dataList.size() > 0)) {
                                    // textNoInternet doubles as the empty-list message when the
                                    // very first result has no records.
                                    textNoInternet.setVisibility(View.VISIBLE);
                                }
                            }
                            loading.setVisibility(View.GONE);
                        } else {
                            // This branch also checks that the last element really is the null
                            // loading row before removing it.
                            if (pageNumber != 1 && dataList.size() > 0 && dataList.get(dataList.size() - 1) == null) {
                                //remove loading view
                                try {
                                    dataList.remove(dataList.size() - 1);
                                    scrollPosition = dataList.size();
                                } catch (Exception e) {}
                                cAdapter.notifyItemRemoved(scrollPosition);
                            }
                            try {
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                            } catch (Exception e) {}
                            loading.setVisibility(View.GONE);
                            isLoading = false;
                        }
                        // Hides the progress bar after both error-code branches.
                        loading.setVisibility(View.GONE);
                    } else {
                        // A non-2xx HTTP status is handled like a server error: the loading row is
                        // removed, a toast is shown and isLoading is cleared.
                        if (pageNumber != 1) {
                            //remove loading view
                            try {
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            } catch (Exception e) {}
                            cAdapter.notifyItemRemoved(scrollPosition);
                        }
                        try {
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                        } catch (Exception e) {}
                        loading.setVisibility(View.GONE);
                        isLoading = false;

                        Log.v(TAG, "tidak sukses");
                    }
                }

                @Override
                public void onFailure(Call<ResponseDataReprimand> call, Throwable t) {
                    // Network or conversion failure. A stale request is ignored in the same way as
                    // in onResponse.
                    if (requestList != dataList) return;
                    if (pageNumber != 1) {
                        //remove loading view
                        try {
                            dataList.remove(dataList.size() - 1);
                            scrollPosition = dataList.size();
                        } catch (Exception e) {}
                        cAdapter.notifyItemRemoved(scrollPosition);
                    }
                    Log.v(TAG, "on failure");
                    loading.setVisibility(View.GONE);
                    try {
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                    } catch (Exception e) {}
                    isLoading = false;
                }
            });

        } catch (Exception e) {
            // Reached when building or queuing the request throws synchronously, for example when
            // resources are unavailable. The same cleanup of the loading row applies.
            if (pageNumber != 1) {
                //remove loading view
                try {
                    dataList.remove(dataList.size() - 1);
                    scrollPosition = dataList.size();
                } catch (Exception e1) {}
                cAdapter.notifyItemRemoved(scrollPosition);
            }
            Log.v(TAG, "masuk catch");
            // The request may fail after the fragment has left its activity, so the progress bar
            // and the toast are only touched while it is still attached.
            if (isAdded()) {
                loading.setVisibility(View.GONE);
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
            }
            isLoading = false;
        }
    }
}

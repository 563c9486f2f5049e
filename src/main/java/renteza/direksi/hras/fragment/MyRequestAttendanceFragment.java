/*
 * Shows a paged, pull-to-refresh list of attendance requests loaded from a REST endpoint with
 * Retrofit, and opens a dialog for creating a new one. onCreateView binds the views and hooks up
 * the floating button and the host activity's refresh callback. onActivityCreated then sets up the
 * RecyclerView, requests page 1 and attaches a scroll listener that requests each next page. The
 * callbacks all share dataList, pageNumber and isLoading, and a null entry at the end of dataList
 * acts as the loading footer while a next page is in flight. Request filters and the auth token
 * come from default shared preferences.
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
import android.support.v4.app.FragmentManager;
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
import renteza.direksi.hras.DetailRequestAttendanceKuActivity;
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

public class MyRequestAttendanceFragment extends Fragment {

    private SwipeRefreshLayout swiperefresh;
    private RequestAttendanceAdapter cAdapter;
    /**
     * Backing list handed to the adapter; refresh swaps in a new instance, and in-flight callbacks
     * compare identity against it to drop stale results.
     */
    private List<DataRequestAttendance> dataList = new ArrayList<DataRequestAttendance>();
    private List<String> existLoad = new ArrayList<>();
    private RecyclerView mRootView;
    private ProgressBar loading;
    private TextView textNoInternet;
    /**
     * Set while a next-page request is pending so repeated scroll events do not start overlapping
     * loads.
     */
    boolean isLoading = false;
    /**
     * Page number sent with the next request; it starts at 1 and goes up only after a non-empty
     * page is appended.
     */
    private int pageNumber = 1;
    /**
     * Adapter index of the most recently removed loading footer, used for notifyItemRemoved.
     */
    int scrollPosition = 0;
    FloatingActionButton fab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle extras) {
        View rootView = inflater.inflate(R.layout.my_list, container, false);

        mRootView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        textNoInternet = (TextView) rootView.findViewById(R.id.textNoInternet);
        loading = (ProgressBar) rootView.findViewById(R.id.loading);
        swiperefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        // Opens the create-request dialog; the button stays disabled until the dialog transaction
        // has run.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    fab.setEnabled(false);
                    // Sets pref_aktivitas_maps to "1" before showing the dialog.
                    PreferenceManager.getDefaultSharedPreferences(getActivity())
                            .edit().putString(getResources().
                            getString(R.string.pref_aktivitas_maps), "1").apply();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    CreateRequestAttendanceFragment newFragment = new CreateRequestAttendanceFragment();
                    Bundle args = new Bundle();
                    newFragment.show(fragmentManager, "confirm delete");
                    // Runs the show transaction now, so the button is only re-enabled once the
                    // dialog is actually added.
                    fragmentManager.executePendingTransactions();
                    fab.setEnabled(true);
                } catch (Exception e) {
                    MDToast.makeText(getActivity(), "GAGAL", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                }
            }
        });

        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
        ((RequestAttendanceActivity) getActivity()).setFragmentRefreshListener(new RequestAttendanceActivity.FragmentRefreshListener2() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                // A new list instance, not clear(), so pending callbacks holding the old list see
                // the identity mismatch and ignore their results.
                dataList = new ArrayList<DataRequestAttendance>();
                cAdapter = new RequestAttendanceAdapter(dataList, getActivity());
                mRootView.setAdapter(cAdapter);
                // The swipe spinner is hidden at once; fetchService shows the progress bar instead
                // because the list is now empty.
                swiperefresh.setRefreshing(false);
                fetchService();
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because the adapter, layout manager and divider
        // all need getActivity().
        initRecyclerView();
    }

    private void initRecyclerView() {
        cAdapter = new RequestAttendanceAdapter(dataList, getActivity());
        mRootView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(linearLayoutManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(
                getActivity(), DividerItemDecoration.VERTICAL);
        mDividerItemDecoration = new DividerItemDecoration(
                getActivity(), DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        mRootView.addItemDecoration(mDividerItemDecoration);
        mRootView.setAdapter(cAdapter);
        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // A null entry is the loading footer, so a tap on it is ignored.
                DataRequestAttendance dataTask = dataList.get(position);
                if (dataTask == null) {
                    return;
                }
                // Sets pref_dayoff_flag to "1" before the detail screen opens.
                PreferenceManager.getDefaultSharedPreferences(getContext())
                        .edit().putString(getResources().
                        getString(R.string.pref_dayoff_flag), "1").apply();

                Intent i = new Intent(getContext(), DetailRequestAttendanceKuActivity.class);
                // The tapped item goes to the detail activity as Gson JSON under the "detail"
                // extra.
                i.putExtra("detail", new Gson().toJson(dataTask));
                startActivity(i);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Same reset as the activity-driven refresh: back to page 1 with a fresh list and adapter.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                dataList = new ArrayList<DataRequestAttendance>();
                cAdapter = new RequestAttendanceAdapter(dataList, getActivity());
                mRootView.setAdapter(cAdapter);
                swiperefresh.setRefreshing(false);
                fetchService();
            }
        });
        // The first page is requested before the scroll listener exists, so the empty list cannot
        // trigger loadMore first.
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
                // A full page means count_paging divides dataList.size() exactly. With a page size
                // of 10, a size of 20 gives remainder 0 and loads more, while 25 gives remainder
                // 5, which marks a short last page and stops paging.
                if (!isLoading) {
                    // load the next page only when the last item is visible and the list holds full pages
                    if ((linearLayoutManager != null && !dataList.isEmpty() && linearLayoutManager.findLastCompletelyVisibleItemPosition() == dataList.size() - 1)
                            && !((dataList.size() % Integer.parseInt(getResources().getString(R.string.count_paging))) > 0)) {

                        // loadMore only enqueues the request, so setting isLoading right after it
                        // still happens before any callback can reset it.
                        loadMore();
                        isLoading = true;
                    }
                }
            }
        });
    }

    private void loadMore() {
        // Appends a null placeholder that the adapter shows as a loading footer; each later
        // response for a page above 1 removes the last entry again.
        dataList.add(null);
        cAdapter.notifyItemInserted(dataList.size() - 1);
        fetchService();
    }

    public static Fragment newInstance() {
        return new MyRequestAttendanceFragment();
    }

    /**
     * Adapter with a fixed item count that inflates item_relative_employe rows and binds no data
     * to them.
     */
    private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH> {
        private final int numItems;

        FakePageAdapter(int numItems) {
            this.numItems = numItems;
        }

        @Override
        public FakePageVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_relative_employe, parent, false);
            return new FakePageVH(v);
        }

        @Override
        public void onBindViewHolder(FakePageVH holder, int position) {

        }

        @Override
        public int getItemCount() {
            return this.numItems;
        }
    }

    private static class FakePageVH extends RecyclerView.ViewHolder {
        FakePageVH(View itemView) {
            super(itemView);
        }
    }

    public void fetchService() {
        // The full-screen progress bar shows only for a first load; later pages rely on the footer
        // row.
        if (!(dataList.size() > 0)) {
            loading.setVisibility(View.VISIBLE);
        }
        textNoInternet.setVisibility(View.GONE);
        try {
            Log.v("DoneFragment", "masuk try");

            // The stored token is sent as the request header, or an empty string if none is saved.
            String header = PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getString(getResources()
                            .getString(R.string.pref_token), "");

            Map<String, String> postParams = new HashMap<String, String>();
            postParams.put("page", String.valueOf(pageNumber));
            // The page size comes from count_paging, the same value the scroll listener uses to
            // decide whether a page was full.
            postParams.put("size", getResources().getString(R.string.count_paging));

            // The start and end date filters are sent only when the matching preference is
            // non-empty.
            if (!PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getString(getResources().getString
                            (R.string.pref_dayoff_start), "").isEmpty()) {
                postParams.put("start", PreferenceManager.getDefaultSharedPreferences(getContext())
                        .getString(getResources().getString
                                (R.string.pref_dayoff_start), ""));
            }

            if (!PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getString(getResources().getString
                            (R.string.pref_dayoff_end), "").isEmpty()) {
                postParams.put("end", PreferenceManager.getDefaultSharedPreferences(getContext())
                        .getString(getResources().getString
                                (R.string.pref_dayoff_end), ""));
            }

            String status = PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getString(getResources()
                            .getString(R.string.pref_dayoff_status), "");


            // Status codes "1", "2" and "3" map to inreview, approved and rejected; "0", an empty
            // string or any other value sends no status filter.
            if (!status.equals("0")) {
                if (status.equals("1")) {
                    postParams.put("status", "inreview");
                } else if (status.equals("2")) {
                    postParams.put("status", "approved");
                } else if (status.equals("3")) {
                    postParams.put("status", "rejected");
                }
            }

            // The same timeout in seconds applies to connect, read and write.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources()
                    .getString(R.string.base_url)).client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create()).build();
            RegisterAPIInterface apiService =
                    retrofit.create(RegisterAPIInterface.class);
            // Captures which list this request belongs to; a refresh in the meantime replaces
            // dataList and turns this response into a no-op.
            final List<DataRequestAttendance> requestList = dataList;
            Call<ResponseDataRequestAttendance> call = apiService.getRequestAttendance(header, postParams);
            call.enqueue(new Callback<ResponseDataRequestAttendance>() {
                @Override
                public void onResponse(Call<ResponseDataRequestAttendance> call, Response<ResponseDataRequestAttendance> response) {
                    if (requestList != dataList) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        // For pages above 1 the last entry is the footer added by loadMore. After
                        // removal the new size equals its old index, e.g. 20 items plus footer
                        // gives size 20 and notifyItemRemoved(20).
                        if (pageNumber != 1) {
                            try {
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            } catch (Exception e) {
                            }
                            cAdapter.notifyItemRemoved(scrollPosition);
                        }
                        // errCode 0 is the success case; any other code follows the toast path
                        // below.
                        if (response.body().getErrCode() == 0) {
                            if (response.body().getData().size() > 0) {
                                existLoad.add("Reload");
                                // Rows are appended after the footer was removed, so the new page
                                // follows the previous items directly.
                                dataList.addAll(response.body().getData());
                                cAdapter.notifyDataSetChanged();
                                pageNumber++;
                                isLoading = false;
                            } else {
                                // An empty page leaves pageNumber unchanged and does not reset
                                // isLoading.
                                existLoad.add("Reload");
                                // show the empty-state text when nothing has been loaded
                                if (dataList.size() > 0) {
                                } else {
                                    // The empty-state text appears only when no rows have been
                                    // loaded at all.
                                    textNoInternet.setVisibility(View.VISIBLE);
                                }
                            }
                            loading.setVisibility(View.GONE);
                        } else {
                            // The footer was already removed above for pages past the first, so
                            // the null check keeps a real row from being removed a second time.
                            if (pageNumber != 1 && !dataList.isEmpty() && dataList.get(dataList.size() - 1) == null) {
                                try {
                                    dataList.remove(dataList.size() - 1);
                                    scrollPosition = dataList.size();
                                } catch (Exception e) {
                                }
                                cAdapter.notifyItemRemoved(scrollPosition);
                            }
                            try {
                                // Wrapped in try because getResources throws IllegalStateException
                                // when the fragment is no longer attached.
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),
                                        MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                            } catch (Exception e) {
                            }
                            loading.setVisibility(View.GONE);
                            isLoading = false;
                        }
                        loading.setVisibility(View.GONE);
                    } else {
                        // On an HTTP error status, the footer is removed the same way before the
                        // error toast.
                        if (pageNumber != 1) {
                            try {
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            } catch (Exception e) {
                            }
                            cAdapter.notifyItemRemoved(scrollPosition);
                        }
                        try {
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),
                                    MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        } catch (Exception e) {
                        }
                        loading.setVisibility(View.GONE);
                        isLoading = false;
                        Log.v("DoneFragment", "tidak sukses");
                    }
                }

                @Override
                public void onFailure(Call<ResponseDataRequestAttendance> call, Throwable t) {
                    if (requestList != dataList) {
                        return;
                    }
                    // On a network failure or unreadable body, the footer is removed as in the
                    // other error paths, and isLoading is reset so scrolling can retry.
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
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),
                                MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    } catch (Exception e) {
                    }
                    isLoading = false;
                }
            });
        } catch (Exception e) {
            // Reached when building or enqueuing the request throws synchronously; the footer
            // added by loadMore is removed here.
            if (pageNumber != 1) {
                try {
                    dataList.remove(dataList.size() - 1);
                    scrollPosition = dataList.size();
                } catch (Exception e1) {
                }
                cAdapter.notifyItemRemoved(scrollPosition);
            }
            Log.v("DoneFragment", "masuk catch");
            // The UI is touched only while the fragment is attached, since getResources would
            // otherwise throw.
            if (isAdded()) {
                loading.setVisibility(View.GONE);
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error),
                        MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            }
            isLoading = false;
        }
    }
}

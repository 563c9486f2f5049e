/*
 * Shows a paged, pull-to-refresh list of asset-tracking records fetched through Retrofit. The list
 * appears only when the "can view asset" preference holds the exact string "true".
 * initRecyclerView sets up the list, a tap handler that opens the detail screen, and both refresh
 * paths (the swipe gesture and the hosting AssetNewActivity's listener), then makes the first
 * fetchService call. initScrollListener calls loadMore when the last row is fully visible;
 * loadMore appends a null placeholder row and fetches the next page. dataList, pageNumber and
 * isLoading are shared between the scroll listener and the asynchronous response callbacks.
 */
package renteza.direksi.hras.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import renteza.direksi.hras.AssetNewActivity;
import renteza.direksi.hras.DetailTrackingAsetActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.RecyclerTouchListener;
import renteza.direksi.hras.adapter.TrackingAsetAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataTrackingAset;
import renteza.direksi.hras.model.ResponseDataTrackingAset;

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

public class ListAssetFragment extends Fragment {
    /**
     * Rebuilt on each refresh because it is built over the current dataList instance.
     */
    private TrackingAsetAdapter cAdapter;
    private RecyclerView mRootView;
    /**
     * The rows the adapter shows, sometimes with a trailing null placeholder while a later page
     * loads. A refresh replaces the list instead of clearing it, and fetchService uses that
     * identity to drop stale responses.
     */
    private List<DataTrackingAset> dataList = new ArrayList<>();
    private ProgressBar loading;
    private TextView textNoInternet;
    private SwipeRefreshLayout swiperefresh;
    /**
     * Gets a "Reload" entry on every response whose error code is 0.
     */
    private List<String> existLoad = new ArrayList<>();
    /**
     * Set once a next-page load starts; cleared when a page arrives with rows or when a request
     * fails, so scrolling cannot start overlapping page loads.
     */
    boolean isLoading = false;
    /**
     * The 1-based page to request next. It advances only when a page returns rows and is reset to
     * 1 on refresh.
     */
    private int pageNumber = 1;

    /**
     * The host is cast to AssetNewActivity, so any other host activity throws ClassCastException
     * here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.all_list, container, false);
        mRootView = (RecyclerView) v.findViewById(R.id.my_recycler_view);
        textNoInternet = (TextView) v.findViewById(R.id.textNoInternet);
        loading = (ProgressBar) v.findViewById(R.id.loading);
        swiperefresh = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        ((AssetNewActivity) getActivity()).setFragmentRefreshListener(new AssetNewActivity.FragmentRefreshListener1() {
            @Override
            public void onRefresh() {
                // A missing preference defaults to "", so only a stored "true" allows loading;
                // anything else shows the no-access message.
                if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanViewAsset), "").equals("true")) {
                    //update listing data here
                    pageNumber = 1;
                    // A new instance rather than clear(), so callbacks still in flight for the old
                    // list see requestList != dataList and return.
                    dataList = new ArrayList<>();
                    cAdapter = new TrackingAsetAdapter(dataList, getActivity());
                    mRootView.setAdapter(cAdapter);
                    // The swipe spinner stops at once; fetchService shows the progress bar instead
                    // because the new list is empty.
                    swiperefresh.setRefreshing(false);
                    fetchService();
                    // Re-registering is harmless because initScrollListener first removes every
                    // earlier scroll listener.
                    initScrollListener();

                } else {
                    swiperefresh.setRefreshing(false);
                    textNoInternet.setVisibility(View.VISIBLE);
                    textNoInternet.setText("Tidak ada hak akses");
                    loading.setVisibility(View.GONE);
                }
            }
        });

        return v;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because the setup calls getActivity() for the
        // layout manager, divider and adapter.
        initRecyclerView();
    }

    private void initRecyclerView() {
        cAdapter = new TrackingAsetAdapter(dataList, getActivity());

        mRootView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration itemDecorator = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));

        mRootView.setLayoutManager(mLayoutManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());
        mRootView.addItemDecoration(itemDecorator);
        mRootView.setAdapter(cAdapter);
        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // position indexes dataList directly, so tapping the null placeholder row returns
                // without doing anything.
                final DataTrackingAset contact = dataList.get(position);
                if (contact == null) {
                    return;
                }
                // Writes "1" to the pref_dayoff_flag preference before the detail screen opens.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "1").apply();

                Intent pin = new Intent(getContext(), DetailTrackingAsetActivity.class);
                // The whole record goes to DetailTrackingAsetActivity as a JSON string under the
                // "detail" extra.
                pin.putExtra("detail", new Gson().toJson(contact));
                startActivity(pin);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // Does the same as the activity refresh listener: reset to page 1 with a fresh list, or
        // show the no-access message.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanViewAsset), "").equals("true")) {
                    //update listing data here
                    pageNumber = 1;
                    dataList = new ArrayList<>();
                    cAdapter = new TrackingAsetAdapter(dataList, getActivity());
                    mRootView.setAdapter(cAdapter);
                    swiperefresh.setRefreshing(false);
                    fetchService();
                    initScrollListener();

                } else {
                    swiperefresh.setRefreshing(false);
                    textNoInternet.setVisibility(View.VISIBLE);
                    textNoInternet.setText("Tidak ada hak akses");
                    loading.setVisibility(View.GONE);
                }
            }

        });

        // First load. The scroll listener is attached only when access is allowed.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_CanViewAsset), "").equals("true")) {
            fetchService();
            initScrollListener();
        } else {
            textNoInternet.setVisibility(View.VISIBLE);
            textNoInternet.setText("Tidak ada hak akses");
            loading.setVisibility(View.GONE);
        }
    }

    private void initScrollListener() {
        // Clears all scroll listeners, so repeated refreshes never stack several paging listeners.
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
                // Triggers only when idle, the list is non-empty and the last fully visible
                // position is the final index; for example, with 10 rows it fires when position 9
                // is fully shown.
                if (!isLoading && linearLayoutManager != null && !dataList.isEmpty() && linearLayoutManager.findLastCompletelyVisibleItemPosition() == dataList.size() - 1) {
                    // only load the next page when the current one came back full
                    double count = dataList.size() % Integer.parseInt(getResources().getString(R.string.count_paging));
                    if (!(count > 0)) {
                        loadMore();
                        isLoading = true;
                    }
                }
            }
        });
    }

    private void loadMore() {
        // The null entry is the placeholder row for the page being loaded. For pages after the
        // first, each response path removes the last entry to take it away.
        dataList.add(null);
        cAdapter.notifyItemInserted(dataList.size() - 1);
        fetchService();
    }


    /**
     * Bare holder around an inflated row view, with no fields of its own.
     */
    private static class FakePageVH extends RecyclerView.ViewHolder {
        FakePageVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shows numItems rows of item_relative_employe; onBindViewHolder fills in nothing, so every
     * row keeps the layout's default content.
     */
    private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH> {
        private final int numItems;

        FakePageAdapter(int numItems) {
            this.numItems = numItems;
        }

        @Override
        public FakePageVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_relative_employe, parent, false);
            return new FakePageVH(v);
        }

        @Override
        public void onBindViewHolder(FakePageVH holder, int position) {
            // nothing to do here
        }

        @Override
        public int getItemCount() {
            return numItems;
        }
    }

    /**
     * Takes no arguments and puts no Bundle on the fragment.
     */
    public static Fragment newInstance() {
        ListAssetFragment fragment = new ListAssetFragment();
        return fragment;
    }

    /**
     * Index of the placeholder just removed, passed to notifyItemRemoved.
     */
    int scrollPosition = 0;

    /**
     * Builds the query, a new OkHttp client and a new Retrofit instance on every call, then
     * enqueues the request. Results append to dataList, and pageNumber advances only when rows
     * arrive.
     */
    public void fetchService() {
        // The full-screen spinner shows only for an empty list; later pages rely on the
        // placeholder row.
        if (dataList.size() <= 0)
            loading.setVisibility(View.VISIBLE);
        textNoInternet.setVisibility(View.GONE);
        try {
            Log.v("DoneFragment", "masuk try");
            // Sent as stored; an empty string when no token has been saved.
            String Token = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_token), "");

            Map<String, String> params = new HashMap<>();
            // page and size come from pageNumber and count_paging, and Grab is always "approval".
            // The start, end and search filters from preferences are added only when non-empty, so
            // blank filters are left out rather than sent empty.
            params.put("page", String.valueOf(pageNumber));
            params.put("size", getResources().getString(R.string.count_paging));
            params.put("Grab", "approval");
            if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), "").isEmpty())
                params.put("start", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), ""));
            if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), "").isEmpty())
                params.put("end", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), ""));
            if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_search), "").isEmpty())
                params.put("search", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_search), ""));

            // Connect, read and write timeouts all use AppConstants.TIMEOUT_REQUEST, in seconds.
            OkHttpClient okClient = new OkHttpClient.Builder().connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS).readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS).writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS).build();

            // Retrofit throws IllegalArgumentException if base_url does not end in "/", and that
            // lands in the outer catch.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(okClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface jsonService = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseDataTrackingAset> jsonCall = jsonService.getTrackingAset(Token, params);
            // Records which list this request belongs to, so the callbacks can tell whether a
            // refresh has replaced it.
            final List<DataTrackingAset> requestList = dataList;
            jsonCall.enqueue(new Callback<ResponseDataTrackingAset>() {
                @Override
                public void onResponse(Call<ResponseDataTrackingAset> call, final Response<ResponseDataTrackingAset> res) {
                    // A response for a list that a refresh has replaced is ignored, so an old page
                    // never mixes into the new list.
                    if (requestList != dataList) return;
                    if (res.isSuccessful()) {
                        // For pages after the first, the last entry is the placeholder. Example:
                        // 20 rows plus the null make 21, index 20 is removed, and scrollPosition
                        // becomes 20 for the removal notice.
                        if (pageNumber != 1) {
                            try {
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            } catch (Exception e) {
                            }
                            cAdapter.notifyItemRemoved(scrollPosition);
                        }
                        // Assumes a non-null body; an error code of 0 means the page holds valid
                        // data.
                        if (res.body().getErrCode() == 0) {
                            // After the rows are appended, pageNumber moves on, for example from 1
                            // to 2, so the next scroll asks for the following page.
                            if (res.body().getData().size() > 0) {
                                existLoad.add("Reload");
                                dataList.addAll(res.body().getData());
                                cAdapter.notifyDataSetChanged();
                                pageNumber += 1;
                                isLoading = false;
                            } else {
                                existLoad.add("Reload");
                                // An empty first page makes the message view visible, with
                                // whatever text it currently holds.
                                if (dataList.size() <= 0)
                                    textNoInternet.setVisibility(View.VISIBLE);

                            }
                            loading.setVisibility(View.GONE);

                        } else {
                            // The placeholder was already removed above for later pages, so this
                            // null check keeps a real row from being removed a second time.
                            if (pageNumber != 1 && !dataList.isEmpty() && dataList.get(dataList.size() - 1) == null) {
                                try {
                                    dataList.remove(dataList.size() - 1);
                                    scrollPosition = dataList.size();
                                } catch (Exception e) {
                                }
                                cAdapter.notifyItemRemoved(scrollPosition);
                            }
                            // Any exception from showing the toast is swallowed, so the state
                            // updates after it still run.
                            try {
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                            } catch (Exception e) {
                            }
                            loading.setVisibility(View.GONE);
                            isLoading = false;
                        }
                        loading.setVisibility(View.GONE);

                    } else {
                        // On an HTTP error pageNumber is unchanged, so the next scroll to the end
                        // asks for the same page again.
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
                public void onFailure(Call<ResponseDataTrackingAset> call, Throwable t) {
                    // Stale failures are ignored for the same reason as stale responses.
                    if (requestList != dataList) return;
                    // A network failure undoes the placeholder for later pages, just as the error
                    // responses do.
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

            // Errors thrown while building or enqueuing the request still remove the placeholder
            // for later pages.
            if (pageNumber != 1) {
                try {
                    dataList.remove(dataList.size() - 1);
                    scrollPosition = dataList.size();
                } catch (Exception ee) {
                }
                cAdapter.notifyItemRemoved(scrollPosition);
            }
            Log.v("DoneFragment", "masuk catch");

            // This catch can run after the fragment is detached, so the view update and the
            // toast are skipped then.
            if (isAdded()) {
                loading.setVisibility(View.GONE);
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
            }
            // Reset so a later scroll to the end can try again.
            isLoading = false;
        }
    }

}

/*
 * Shows a paged list of DataCuti records fetched with Retrofit, with filters read from default
 * shared preferences. The first page loads once the activity is created, and later pages load when
 * the user scrolls to the last row. fetchService is the single entry point for both. It reads
 * pageNumber and appends to the shared dataList that the adapter displays. isLoading blocks a
 * second page request while one is pending. A swipe or a refresh from the host activity resets
 * paging to page 1, and tapping a row opens a detail screen with that record serialized as JSON.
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
import renteza.direksi.hras.DetailCutiKuActivity;
import renteza.direksi.hras.ListCutiActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.RecyclerTouchListener;
import renteza.direksi.hras.adapter.CutiAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataCuti;
import renteza.direksi.hras.model.ResponseCuti;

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

public class MyCutiFragment extends Fragment {

    FloatingActionButton fab;
    private ProgressBar loading;
    private TextView textNoInternet;
    private RecyclerView mRootView;
    private List<DataCuti> dataList = new ArrayList<>();
    /**
     * Gains a "Reload" entry on every reply whose error code is 0, with or without rows.
     */
    private List<String> existLoad = new ArrayList<>();
    private CutiAdapter cAdapter;
    private SwipeRefreshLayout swiperefresh;
    /**
     * Becomes true once loadMore has queued a request, so further scrolling cannot queue another.
     * It goes back to false when a page with rows arrives, or on any error or failure path.
     */
    boolean isLoading = false;
    /**
     * Holds the next page to request and starts at 1. It advances only after a page with at least
     * one row, so a failed request retries the same page.
     */
    private int pageNumber = 1;
    /**
     * Holds the index the placeholder row had, which is the list size after the placeholder is
     * removed, and is passed to notifyItemRemoved.
     */
    int scrollPosition = 0;

    public MyCutiFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_list, container, false);
        mRootView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        textNoInternet = (TextView) view.findViewById(R.id.textNoInternet);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

        //fab
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        // Uses the platform FragmentManager from android.app, not the support one, so
        // CreateCutiFragment has to be a platform dialog fragment for show to accept it. The
        // Bundle passed to it carries no keys.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getActivity().getFragmentManager();
                CreateCutiFragment dialogFragment = new CreateCutiFragment();

                Bundle bundle = new Bundle();
                dialogFragment.setArguments(bundle);

                dialogFragment.show(fm, "Image Dialog");


            }
        });

        // Tints the indeterminate spinner with the primary color using MULTIPLY blending.
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
        ((ListCutiActivity) getActivity()).setFragmentRefreshListener(new ListCutiActivity.FragmentRefreshListener2() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 with a new list and adapter instead of clearing
                // the old list. The scroll check and callbacks read the dataList field, so they
                // follow the new list; replies for the old list are ignored.
                pageNumber = 1;
                dataList = new ArrayList<>();
                cAdapter = new CutiAdapter(dataList,getActivity());
                mRootView.setAdapter(cAdapter);
                // The swipe indicator is cleared at once. The list is now empty, so fetchService
                // shows the centered ProgressBar instead.
                swiperefresh.setRefreshing(false);
                fetchService();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here, not in onCreateView, because setup calls getActivity() for the layout
        // manager, the decorations and the adapter context.
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The adapter holds the same list instance as dataList, so the list changes made later
        // only need a notify call to show.
        cAdapter = new CutiAdapter(dataList, getActivity());
        mRootView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(mLayoutManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecorator = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecorator = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        mRootView.addItemDecoration(itemDecorator);
        mRootView.setAdapter(cAdapter);

        //set on click pada row
        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                DataCuti tp = dataList.get(position);
                if (tp == null) {
                    return;
                }

                // Stores "1" under the dayoff flag preference before the detail screen starts.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(getResources().getString(R.string.pref_dayoff_flag),"1").apply();

                Intent iListInv = new Intent(getContext(), DetailCutiKuActivity.class);
                // Passes the whole record to the detail screen as a Gson JSON string under the
                // "detail" extra.
                iListInv.putExtra("detail", new Gson().toJson(tp));
                startActivity(iListInv);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Swiping down resets paging in the same way as the activity refresh listener.
        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        pageNumber = 1;
                        dataList = new ArrayList<>();
                        cAdapter = new CutiAdapter(dataList, getActivity());
                        mRootView.setAdapter(cAdapter);
                        swiperefresh.setRefreshing(false);
                        fetchService();
                    }
                }
        );
        // Requests page 1 before the scroll listener is attached, so the first load never comes
        // from scrolling.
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

                try {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (!isLoading) {
                        // Fires only when the last list entry is fully visible. The non-empty
                        // check keeps an empty list (size - 1 = -1) from matching.
                        if (linearLayoutManager != null && !dataList.isEmpty() && linearLayoutManager.findLastCompletelyVisibleItemPosition() == dataList.size() - 1) {
                            // Example with count_paging = 10: at 20 rows the last index is 19, 20
                            // % 10 == 0, and page 3 is requested. At 25 rows, 25 % 10 == 5, so the
                            // last page was short and nothing more loads. A non-numeric
                            // count_paging throws here and the catch silently ignores it.
                            if (dataList.size() % Integer.parseInt(getResources().getString(R.string.count_paging)) > 0) {

                            } else {
                                loadMore();
                                // The enqueued callback runs later on the main thread, so this
                                // flag is already set before any reply can clear it.
                                isLoading = true;
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    private void loadMore() {
        // A null entry is appended as the last row while the next page loads. Every response path
        // with pageNumber other than 1 removes it again, if it is still the last entry.
        dataList.add(null);
        // Tells the adapter about the new last row so the placeholder is drawn at once.
        cAdapter.notifyItemInserted(dataList.size() - 1);
        fetchService();
    }

    public static Fragment newInstance() {
        return new MyCutiFragment();
    }

    /**
     * Builds the request from the current pageNumber, the count_paging page size and the optional
     * filter preferences. Each call creates a fresh OkHttp client and Retrofit instance.
     */
    public void fetchService() {
        // The full-screen spinner appears only for a first or refreshed load. Later pages rely on
        // the placeholder row instead.
        if (dataList.size() <= 0) {
            loading.setVisibility(View.VISIBLE);
        }
        textNoInternet.setVisibility(View.GONE);

        try {
            Log.v("DoneFragment", "masuk try");
            // An empty token is sent when none is stored.
            String strDefaultToken = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_token), "");
            Map<String, String> mapRequest = new HashMap<>();
            mapRequest.put("page", String.valueOf(pageNumber));
            mapRequest.put("size", getResources().getString(R.string.count_paging));

            // The start and end dates are added only when the stored preference is non-empty.
            // Otherwise the keys are left out rather than sent empty.
            if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), "").isEmpty())
                mapRequest.put("start", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), ""));

            if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), "").isEmpty())
                mapRequest.put("end", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), ""));

            String status = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_status), "");

            // Maps the stored status code to a query value: "1" becomes inreview, "2" approved,
            // "3" rejected. "0" and any other value send no status filter.
            if (!status.equals("0")) {
                if (status.equals("1")) {
                    mapRequest.put("status", "inreview");
                } else if (status.equals("2")) {
                    mapRequest.put("status", "approved");
                } else if (status.equals("3")) {
                    mapRequest.put("status", "rejected");
                }
            }

            // Connect, read and write timeouts are each AppConstants.TIMEOUT_REQUEST seconds.
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();
            // Retrofit.Builder throws IllegalArgumentException for a malformed base_url, and the
            // outer catch handles that.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(okClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface apiService = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseCuti> call1 = apiService.mGetListCuti(strDefaultToken, mapRequest);

            // Compares list identity, not contents, because a refresh assigns a new list instead
            // of clearing the old one.
            final List<DataCuti> requestList = dataList;
            call1.enqueue(new Callback<ResponseCuti>() {
                @Override
                public void onResponse(Call<ResponseCuti> call, Response<ResponseCuti> response) {
                    if (requestList != dataList) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        // A null last entry is the placeholder added by loadMore. It is dropped
                        // before the new rows are appended, and scrollPosition keeps the index it
                        // occupied.
                        if (pageNumber != 1 && !dataList.isEmpty() && dataList.get(dataList.size() - 1) == null) {
                            try {
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            } catch (Exception e) {
                            }
                            try {
                                cAdapter.notifyItemRemoved(scrollPosition);
                            } catch (Exception e) {
                            }
                        }
                        // An HTTP success with a non-zero error code is treated like a failed
                        // request: the placeholder is dropped, a toast is shown and isLoading is
                        // cleared.
                        if (response.body().getErrCode() == 0) {
                            // A page with rows is appended and pageNumber advances. An empty page
                            // ends paging. If the list is still empty at that point, the
                            // textNoInternet view is shown as the empty-list message.
                            if (response.body().getData().size() > 0) {
                                existLoad.add("Reload");
                                dataList.addAll(response.body().getData());

                                // Rebinds every row, since the rows were added in bulk after the
                                // placeholder removal.
                                cAdapter.notifyDataSetChanged();
                                pageNumber++;
                                isLoading = false;
                            } else {
                                existLoad.add("Reload");
                                if (dataList.size() <= 0) {
                                    textNoInternet.setVisibility(View.VISIBLE);
                                }
                            }
                            loading.setVisibility(View.GONE);
                        } else {
                            if (pageNumber != 1 && !dataList.isEmpty() && dataList.get(dataList.size() - 1) == null) {
                                try {
                                    dataList.remove(dataList.size() - 1);
                                    scrollPosition = dataList.size();
                                } catch (Exception e) {
                                }
                                cAdapter.notifyItemRemoved(scrollPosition);
                            }
                            try {
                                // The try keeps a detached fragment from crashing here, because
                                // getResources and getActivity need an attached host.
                                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                                mdToast.show();
                            } catch (Exception e) {
                            }
                            loading.setVisibility(View.GONE);
                            isLoading = false;
                        }
                        // Hides the spinner on every HTTP-successful reply, whatever the error
                        // code was.
                        loading.setVisibility(View.GONE);
                    } else {
                        // A non-2xx HTTP status removes the placeholder, shows the error toast and
                        // clears isLoading so scrolling can retry the same page.
                        if (pageNumber != 1 && !dataList.isEmpty() && dataList.get(dataList.size() - 1) == null) {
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
                public void onFailure(Call<ResponseCuti> call, Throwable t) {
                    // Covers network errors and responses that could not be converted. The same
                    // cleanup runs as for an HTTP error.
                    if (requestList != dataList) {
                        return;
                    }
                    if (pageNumber != 1 && !dataList.isEmpty() && dataList.get(dataList.size() - 1) == null) {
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
            if (pageNumber != 1 && !dataList.isEmpty() && dataList.get(dataList.size() - 1) == null) {
                try {
                    dataList.remove(dataList.size() - 1);
                    scrollPosition = dataList.size();
                } catch (Exception ex) {
                }
                cAdapter.notifyItemRemoved(scrollPosition);
            }
            Log.v("DoneFragment", "masuk catch");
            // The views and resources are touched only while the fragment is attached.
            if (isAdded()) {
                loading.setVisibility(View.GONE);
                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                mdToast.show();
            }
            // Cleared even when the fragment is detached, so paging is not left blocked.
            isLoading = false;
        }
    }

    @SuppressWarnings("WeakerAccess")
    private static class FakePageVH extends RecyclerView.ViewHolder {
        FakePageVH(View itemView) {
            super(itemView);
        }
    }

    @SuppressWarnings("WeakerAccess")
    private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH> {
        private final int numItems;

        FakePageAdapter(int numItems) {
            this.numItems = numItems;
        }

        @Override
        public FakePageVH onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_relative_employe, parent, false);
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

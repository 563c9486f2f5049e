/*
 * A screen that shows `DataCuti` records page by page in a `RecyclerView`, loaded from a REST
 * endpoint through Retrofit, with swipe-to-refresh, refresh requests from the host activity and
 * load-more on scroll. Loading happens only when the `pref_CanApproveDayOff` preference is the
 * string "true"; otherwise a fixed message replaces the list. `fetchService` reads the page number
 * plus date, search and status filters from default `SharedPreferences` and appends each returned
 * page to `dataList`. `dataList`, `pageNumber` and `isLoading` are shared between the scroll
 * listener and the response callbacks. While a further page is in flight, a `null` entry sits at
 * the end of `dataList` as a footer, and every callback path for a page other than the first
 * removes it.
 */
package renteza.direksi.hras.fragment;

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
import renteza.direksi.hras.DetailCutiActivity;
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

public class ListCutiFragment  extends Fragment {
    /**
     * Backing list handed to `CutiAdapter`. On refresh it is replaced by a new list rather than
     * cleared, so a pending callback can tell that its request is stale by comparing references.
     */
    private List<DataCuti> dataList = new ArrayList<>();
    private List<String> existLoad = new ArrayList<>();
    private RecyclerView mRootView;
    private TextView textNoInternet;
    private ProgressBar loading;
    private SwipeRefreshLayout swiperefresh;
    /**
     * Set after a load-more starts and cleared by the callbacks, so the scroll listener starts at
     * most one page request at a time.
     */
    boolean isLoading = false;
    /**
     * Next page to ask the server for; starts at 1 and is incremented only after a non-empty page
     * arrives. The callbacks treat any value other than 1 as meaning a `null` footer is present.
     */
    private int pageNumber = 1;
    private CutiAdapter cAdapter;
    /**
     * Index where the footer was removed, passed to `notifyItemRemoved` after the removal.
     */
    int scrollPosition = 0;
    FloatingActionButton fab;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shared list layout and caches the views that `fetchService` and the
        // listeners toggle.
        View view = inflater.inflate(R.layout.all_list, container, false);
        mRootView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        textNoInternet = (TextView) view.findViewById(R.id.textNoInternet);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        // Tints the indeterminate spinner with the primary colour.
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        ((ListCutiActivity) getActivity()).setFragmentRefreshListener(new ListCutiActivity.FragmentRefreshListener1() {
            @Override
            public void onRefresh() {
                // Refresh triggered by the host activity, which must be a `ListCutiActivity` or
                // the cast above throws `ClassCastException`. It repeats the swipe-refresh logic:
                // with permission it restarts at page 1 on a new list and adapter, otherwise it
                // shows the access message and hides the spinner.
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                if(pref.getString(getResources().getString(R.string.pref_CanApproveDayOff), "").equals("true")) {
                    pageNumber = 1;
                    dataList = new ArrayList<>();
                    cAdapter = new CutiAdapter(dataList, getActivity());
                    mRootView.setAdapter(cAdapter);
                    // The swipe indicator is stopped at once; because the new list is empty,
                    // `fetchService` shows the centred progress bar instead.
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
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The `RecyclerView` is configured here, after `onCreateView` has bound the views it uses.
        super.onActivityCreated(savedInstanceState);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The adapter wraps the current `dataList` instance, so later `add`/`remove` calls on that
        // list reach the adapter through `notify*` calls.
        cAdapter = new CutiAdapter(dataList, getActivity());
        mRootView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(mLayoutManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        mRootView.addItemDecoration(itemDecorator);
        mRootView.setAdapter(cAdapter);
        // Taps open the detail screen with the tapped record serialized to JSON under the extra
        // `detail`; long presses do nothing.
        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {
            @Override public void onClick(View view, int position) {
                DataCuti dataCuti = dataList.get(position);
                // A tap on the `null` load-more footer is ignored.
                if (dataCuti == null) {
                    return;
                }
                // The `pref_dayoff_flag` preference is written as "1" before the detail activity
                // starts.
                PreferenceManager.getDefaultSharedPreferences(getContext())
                        .edit().putString(getResources().getString(R.string.pref_dayoff_flag), "1").apply();
                Intent detail = new Intent(getContext(), DetailCutiActivity.class);
                detail.putExtra("detail", new Gson().toJson(dataCuti));
                startActivity(detail);
            }
            @Override public void onLongClick(View view, int position) { }
        }));

        // Swipe refresh: with permission it resets to page 1 on a fresh list and adapter, then
        // re-attaches the scroll listener. Responses to older requests still hold the previous
        // list and are dropped by the reference check in the callbacks.
        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        if(pref.getString(getResources().getString(R.string.pref_CanApproveDayOff), "").equals("true")) {
                            pageNumber = 1;
                            dataList = new ArrayList<>();
                            cAdapter = new CutiAdapter(dataList, getActivity());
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
                }
        );
        // First load when the view is set up; a missing preference reads as "" and so takes the
        // no-access branch.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if(pref.getString(getResources().getString(R.string.pref_CanApproveDayOff), "").equals("true")) {
            fetchService();
            initScrollListener();
        }else{
            textNoInternet.setVisibility(View.VISIBLE);
            textNoInternet.setText("Tidak ada hak akses");
            loading.setVisibility(View.GONE);
        }
    }

    private void initScrollListener() {
        // Earlier scroll listeners are removed so repeated refreshes never stack several load-more
        // triggers.
        mRootView.clearOnScrollListeners();
        mRootView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any exception in this check is swallowed, for example a `NumberFormatException`
                // if `count_paging` is not an integer, or an `ArithmeticException` if it is 0.
                try {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (!isLoading) {
                        // Triggers only when the last item of the list is fully visible.
                        if (linearLayoutManager != null && !dataList.isEmpty() && linearLayoutManager.findLastCompletelyVisibleItemPosition() == dataList.size() - 1) {
                            // Only load the next page when every page so far came back full
                            double test = dataList.size() % Integer.parseInt(getResources().getString(R.string.count_paging));
                            // If `count_paging` were 10, 20 loaded items give 20 % 10 = 0 and the
                            // next page is requested, while 17 items give 7, meaning the last page
                            // came back short and no further page exists.
                            if (test > 0) {

                            } else {
                                // `isLoading` is set after the request is enqueued; the callback
                                // runs later on the main thread, so it cannot clear the flag
                                // before this line.
                                loadMore();
                                isLoading = true;
                            }
                        }
                    }
                }catch(Exception e){

                }
            }
        });
    }

    private void loadMore() {
        // A `null` entry is appended as a footer row; the response callbacks remove it for any
        // page other than the first.
        dataList.add(null);
        cAdapter.notifyItemInserted(dataList.size() - 1);
        fetchService();
    }

    private void closeMore(){
        try {
            // Drops the last entry, records its index in `scrollPosition` and requests data again;
            // an empty list throws and the exception is swallowed.
            dataList.remove(dataList.size() - 1);
            scrollPosition = dataList.size();
            fetchService();
        }catch(Exception e){

        }
    }

    /**
     * Factory used by the host; the fragment takes no arguments.
     */
    public static Fragment newInstance() {

        return new ListCutiFragment();
    }

    public void fetchService(){
        // The centred spinner is shown only for an empty list, because later pages show the `null`
        // footer instead.
        if(dataList.size()<=0)
            loading.setVisibility(View.VISIBLE);
        textNoInternet.setVisibility(View.GONE);

        try {
            Log.v("DoneFragment", "masuk try");
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
            String token = pref.getString(getResources().getString(R.string.pref_token), "");
            Map<String, String> parameter = new HashMap<>();
            // The query always carries `page`, `size` and `Grab=approval`; `start`, `end` and
            // `search` are added only when their preferences are non-empty.
            parameter.put("page", String.valueOf(pageNumber));
            parameter.put("size", getResources().getString(R.string.count_paging));
            parameter.put("Grab", "approval");
            if(!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), "").isEmpty()){
                parameter.put("start", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), ""));
            }
            if(!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), "").isEmpty()){
                parameter.put("end", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), ""));
            }
            if(!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_search), "").isEmpty()){
                parameter.put("search", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_search), ""));
            }

            String status = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_status), "");
            // Status code mapping: "1" becomes inreview, "2" approved, "3" rejected, "4" mine. "0"
            // and any other value, including a missing preference, add no status filter.
            if(!status.equals("0")){
                if (status.equals("1")) {
                    parameter.put("status", "inreview");
                }else if (status.equals("2")) {
                    parameter.put("status", "approved");
                }else if (status.equals("3")) {
                    parameter.put("status", "rejected");
                }else if (status.equals("4")) {
                    parameter.put("status", "mine");
                }
            }

            // A new OkHttp client and Retrofit instance are built on each call, with all three
            // timeouts set to `AppConstants.TIMEOUT_REQUEST` seconds.
            OkHttpClient clientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(clientBuilder)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseCuti> call = service.mGetListCutiList(token, parameter);
            // Captures the list this request belongs to, so callbacks can detect that a refresh
            // has replaced it.
            final List<DataCuti> requestList = dataList;
            call.enqueue(new Callback<ResponseCuti>() {
                @Override
                public void onResponse(Call<ResponseCuti> call, Response<ResponseCuti> response) {
                    // A stale response from before a refresh returns here without touching the new
                    // list or the flags.
                    if (requestList != dataList) return;
                    if (response.isSuccessful()) {
                        // On a later page the footer is the last entry. For example, 20 items plus
                        // the footer at index 20: removal leaves size 20, and
                        // `notifyItemRemoved(20)` tells the adapter.
                        if(pageNumber!=1) {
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

                        // An `errCode` of 0 means data was returned; a non-empty page is appended,
                        // advances `pageNumber` and re-enables paging.
                        if (response.body().getErrCode() == 0) {
                            if(response.body().getData().size()>0) {
                                existLoad.add("Reload");
                                dataList.addAll(response.body().getData());
                                cAdapter.notifyDataSetChanged();
                                pageNumber++;
                                isLoading = false;
                            }else{
                                existLoad.add("Reload");
                                if(dataList.size()<=0) {
                                    textNoInternet.setText("Tidak ada data");
                                    textNoInternet.setVisibility(View.VISIBLE);
                                }
                            }
                            loading.setVisibility(View.GONE);
                        }else{
                            // Removes the footer only after checking that the last entry really is
                            // `null`, then shows the error toast and re-enables paging.
                            if(pageNumber!=1 && !dataList.isEmpty() && dataList.get(dataList.size() - 1) == null) {
                                try {
                                    dataList.remove(dataList.size() - 1);
                                    scrollPosition = dataList.size();
                                } catch (Exception e) {
                                }
                                cAdapter.notifyItemRemoved(scrollPosition);
                            }
                            try {
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                            }
                            catch(Exception e){
                            }
                            loading.setVisibility(View.GONE);
                            isLoading = false;
                        }
                        loading.setVisibility(View.GONE);
                    }else{
                        // An HTTP error status gets the same cleanup: remove the footer on later
                        // pages, show the toast, hide the spinner and clear `isLoading`.
                        if(pageNumber!=1) {
                            try {
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            } catch (Exception e) {
                            }
                            cAdapter.notifyItemRemoved(scrollPosition);
                        }
                        try {
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                        }
                        catch(Exception e){
                        }
                        loading.setVisibility(View.GONE);
                        isLoading = false;
                        Log.v("DoneFragment", "tidak sukses");
                    }
                }

                @Override
                public void onFailure(Call<ResponseCuti> call, Throwable t) {
                    // A network failure is handled like an HTTP error, after the same stale-list
                    // check.
                    if (requestList != dataList) return;
                    if(pageNumber!=1) {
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

                    }
                    catch(Exception e){
                    }
                    isLoading = false;
                }

            });
        } catch (Exception e) {
            // Exceptions thrown while building or enqueuing the request, for example when the
            // fragment is detached and `getResources` fails, are cleaned up here just like a
            // failed response.
            if(pageNumber!=1) {
                try {
                    dataList.remove(dataList.size() - 1);
                    scrollPosition = dataList.size();
                } catch (Exception e1) {
                }
                cAdapter.notifyItemRemoved(scrollPosition);
            }
            Log.v("DoneFragment", "masuk catch");
            // The progress bar is hidden and the toast shown only while the fragment is still
            // attached.
            if(isAdded()) {
                loading.setVisibility(View.GONE);
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
            }
            isLoading = false;
        }
    }

    /**
     * `RecyclerView` adapter that reports a fixed number of rows, inflates `item_relative_employe`
     * for each and binds no data into it.
     */
    private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH> {

        private final int numItems;

        FakePageAdapter(int numItems) {
            this.numItems = numItems;
        }

        @Override
        public FakePageVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View fakeItemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_relative_employe, parent, false);
            return new FakePageVH(fakeItemView);
        }

        /**
         * Rows are left exactly as inflated.
         */
        @Override public void onBindViewHolder(FakePageVH holder, int position) {}

        @Override public int getItemCount() {
            return numItems;
        }
    }

    /**
     * Plain holder for the inflated row view; it keeps no extra references.
     */
    private static class FakePageVH extends RecyclerView.ViewHolder {

        FakePageVH(View itemView) {
            super(itemView);
        }
    }
}

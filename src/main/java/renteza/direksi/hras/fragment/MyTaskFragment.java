/*
 * Shows the current user's tasks as a paged list, loading each page through Retrofit with filters
 * read from default shared preferences. The first fetch starts after the view is created.
 * Scrolling to the bottom of a full page appends a null placeholder row and requests the next
 * page. A swipe or a refresh from the host activity resets to page 1 with a new list and adapter.
 * Responses are matched against the latest call, so late replies from superseded requests are
 * dropped. isLoading and pageNumber coordinate the scroll trigger with the callbacks.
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
import renteza.direksi.hras.DetailTaskKuActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.RecyclerTouchListener;
import renteza.direksi.hras.TaskActivity;
import renteza.direksi.hras.adapter.TaskAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataTask;
import renteza.direksi.hras.model.ResponseDataTask;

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

public class MyTaskFragment extends Fragment {
    /**
     * Holds the loaded tasks plus, while a next page loads, one trailing null placeholder. Refresh
     * replaces this list, so the adapter must be rebuilt around the new instance.
     */
    private List<DataTask> dataList = new ArrayList<>();
    private List<String> existLoad = new ArrayList<>();
    private RecyclerView mRootView;
    private TaskAdapter cAdapter;
    private ProgressBar loading;
    private SwipeRefreshLayout swiperefresh;
    private TextView textNoInternet;
    /**
     * True from the moment a next-page load is triggered until a callback clears it; the scroll
     * listener does nothing while it is set.
     */
    boolean isLoading = false;
    /**
     * The page the next fetch asks for. It is reset to 1 on refresh and advanced only when a page
     * comes back non-empty, so any value other than 1 means a placeholder row was appended.
     */
    private int pageNumber = 1;
    /**
     * The most recently enqueued call; callbacks for any other call return at once.
     */
    private Call<ResponseDataTask> currentCall;
    /**
     * Index of the placeholder just removed, which equals the list size after removal, used for
     * notifyItemRemoved.
     */
    int scrollPosition = 0;
    FloatingActionButton fab;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_list, container, false);
        mRootView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        textNoInternet = (TextView) view.findViewById(R.id.textNoInternet);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        // Opens the task creation dialog on the framework FragmentManager of the host activity,
        // with empty arguments.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getActivity().getFragmentManager();
                CreateTaskFragment createTaskDialog = new CreateTaskFragment();
                Bundle args = new Bundle();
                createTaskDialog.setArguments(args);
                createTaskDialog.show(fm, "Image Dialog");

            }
        });

        // The button is shown only when the stored preference is exactly the string "true"; a
        // missing preference reads as "" and hides it.
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_CanViewTask), "").equals("true"))
            fab.setVisibility(View.VISIBLE);
        else fab.setVisibility(View.GONE);

        // Tints the spinner with the primary color. The cast below requires the host activity to
        // be a TaskActivity.
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary),
                PorterDuff.Mode.MULTIPLY);

        ((TaskActivity) getActivity()).setFragmentRefreshListener(new TaskActivity.FragmentRefreshListener2() {
            @Override
            public void onRefresh() {
                // Refresh requested by the host activity; same reset as the swipe refresh. The
                // list is replaced rather than cleared, so the adapter is rebuilt around the new
                // instance.
                pageNumber = 1;
                dataList = new ArrayList<>();
                cAdapter = new TaskAdapter(dataList, getActivity());
                mRootView.setAdapter(cAdapter);
                swiperefresh.setRefreshing(false);
                fetchService();
                initScrollListener();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView so the activity exists; the views found in
        // onCreateView must already be set.
        initRecyclerView();
    }


    private void initRecyclerView() {
        cAdapter = new TaskAdapter(dataList, getActivity());
        // Item count changes do not resize the RecyclerView itself, which lets it skip full
        // relayouts on inserts and removals.
        mRootView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(mLayoutManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(
                getActivity(),
                DividerItemDecoration.VERTICAL
        );
        mDividerItemDecoration = new DividerItemDecoration(
                getActivity(),
                DividerItemDecoration.VERTICAL
        );
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        mRootView.addItemDecoration(mDividerItemDecoration);
        mRootView.setAdapter(cAdapter);
        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A null entry is the loading placeholder, so taps on it are ignored.
                DataTask dTask = dataList.get(position);
                if (dTask == null) {
                    return;
                }
                // Sets the stored flag to "1" before opening the task detail screen.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "1").apply();
                Intent m = new Intent(getContext(), DetailTaskKuActivity.class);
                // The task is passed whole as a Gson JSON string under "detail"; the detail screen
                // must parse the same DataTask shape.
                m.putExtra("detail", new Gson().toJson(dTask));
                startActivity(m);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and swaps in a fresh list and adapter. The swipe spinner is
                // stopped at once because fetchService shows its own progress bar when the list is
                // empty.
                pageNumber = 1;
                dataList = new ArrayList<>();
                cAdapter = new TaskAdapter(dataList, getActivity());
                mRootView.setAdapter(cAdapter);
                swiperefresh.setRefreshing(false);
                fetchService();
                initScrollListener();
            }
        });
        // Loads page 1 and arms the bottom-of-list trigger.
        fetchService();
        initScrollListener();
    }

    private void initScrollListener() {
        // Called again on every refresh, so old listeners are removed first; otherwise one scroll
        // could start several loads.
        mRootView.clearOnScrollListeners();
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
                        // Fires only when the last row is fully visible and the list size is an
                        // exact multiple of the page size. With a page size of 10, a list of 20
                        // loads page 3, while 23 means the last page was short, so nothing more is
                        // asked for. An empty list never triggers here.
                        if (linearLayoutManager != null && !dataList.isEmpty() && linearLayoutManager.findLastCompletelyVisibleItemPosition() == dataList.size() - 1
                                && !(dataList.size() % Integer.parseInt(getResources().getString(R.string.count_paging)) > 0)) {
                            //bottom of list!

                            loadMore();
                            // Blocks further triggers until a response or failure clears the flag.
                            isLoading = true;
                        }
                    }
                } catch (Exception e) {
                }
            }

        });
    }

    private void loadMore() {
        // Appends a null placeholder row at the end before the request. The callbacks remove the
        // last entry whenever pageNumber is not 1, relying on this entry being last.
        dataList.add(null);
        cAdapter.notifyItemInserted(dataList.size() - 1);
        fetchService();
    }

    private void closeMore() {
        try {
            dataList.remove(dataList.size() - 1);
            scrollPosition = dataList.size();
            fetchService();
        } catch (Exception e) {
        }
    }

    private static class FakePageVH extends RecyclerView.ViewHolder {
        FakePageVH(View itemView) {
            super(itemView);
        }
    }

    private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH> {
        private final int numItems;

        FakePageAdapter(int numItems) {
            this.numItems = numItems;
        }

        @Override
        public FakePageVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relative_employe, parent, false);
            return new FakePageVH(view);
        }

        @Override
        public void onBindViewHolder(FakePageVH holder, int position) {
        }

        @Override
        public int getItemCount() {
            return numItems;
        }
    }

    public MyTaskFragment() {
    }

    public static Fragment newInstance() {
        MyTaskFragment fragment = new MyTaskFragment();
        return fragment;
    }

    /**
     * Builds the query from preferences and enqueues one page request. Every path that ends the
     * request hides the progress bar. When a later page was requested, the same path drops the
     * trailing placeholder.
     */
    public void fetchService() {
        // The full-screen progress bar is shown only for an empty list; later pages rely on the
        // placeholder row instead.
        if (dataList.size() <= 0) loading.setVisibility(View.VISIBLE);
        textNoInternet.setVisibility(View.GONE);
        try {
            Log.v("DoneFragment", "masuk try");
            String token = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_token), "");
            Map<String, String> map = new HashMap<>();
            // page is 1-based and size comes from the same paging resource the scroll trigger
            // uses, so the trigger's multiple test matches what the server returns.
            map.put("page", String.valueOf(pageNumber));
            map.put("size", getResources().getString(R.string.count_paging));

            // start and end are sent only when their stored values are non-empty.
            if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), "").isEmpty())
            {
                map.put("start", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), ""));
            }
            if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), "").isEmpty())
            {
                map.put("end", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_end), ""));
            }

            String status = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_status), "");

            // Status "0" and any unrecognized value send no status filter. "1", "2" and "3" map to
            // process, finish and mine.
            if (status.equals("0"))
            {

            }
            else if (status.equals("1"))
            {
                map.put("status", "process");
            }
            else if (status.equals("2"))
            {
                map.put("status", "finish");
            }
            else if (status.equals("3"))
            {
                map.put("status", "mine");
            }

            // A new client and Retrofit instance are built for each fetch, using
            // AppConstants.TIMEOUT_REQUEST seconds for connect, read and write.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url))
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create()).build();
            RegisterAPIInterface registerAPIInterface = retrofit.create(RegisterAPIInterface.class);
            // The stored token is passed unchanged; with no stored token it is the empty string.
            Call<ResponseDataTask> call = registerAPIInterface.taskFilter(token, map);
            // Recorded before enqueue so the callbacks can tell whether a newer fetch has replaced
            // this one.
            currentCall = call;

            call.enqueue(new Callback<ResponseDataTask>() {
                @Override
                public void onResponse(Call<ResponseDataTask> call, Response<ResponseDataTask> response) {
                    // A refresh during a pending load makes this call stale; ignoring it keeps it
                    // from removing a row from, or appending to, the new list.
                    if (call != currentCall) return;
                    if (response.isSuccessful()) {
                        // Any page after the first was requested through loadMore, so the last
                        // entry is the placeholder. It is removed before new data is added.
                        if (pageNumber != 1) {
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
                        // errCode 0 means the body carries data; any other code shows the generic
                        // loading-error toast.
                        if (response.body().getErrCode() == 0) {
                            if (response.body().getData().size() > 0) {
                                existLoad.add("Reload");
                                dataList.addAll(response.body().getData());
                                cAdapter.notifyDataSetChanged();
                                // Advanced only when rows arrived, so an empty reply leaves the
                                // page number unchanged and the next fetch asks for the same page.
                                pageNumber++;
                                isLoading = false;
                            } else {
                                // An empty page leaves isLoading unchanged, so after a placeholder
                                // load it stays true and the scroll trigger stays off. If nothing
                                // was loaded at all, the text view shows "Tidak ada data".
                                existLoad.add("Reload");
                                if (dataList.size() <= 0) {
                                    textNoInternet.setText("Tidak ada data");
                                    textNoInternet.setVisibility(View.VISIBLE);
                                }
                            }
                            loading.setVisibility(View.GONE);
                        } else {
                            try {
                                // Building the toast is wrapped so a failure to show it does not
                                // skip the state reset below.
                                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                                mdToast.show();
                            } catch (Exception e) {
                            }

                            loading.setVisibility(View.GONE);
                            isLoading = false;
                        }
                        loading.setVisibility(View.GONE);
                    } else {
                        // Non-2xx HTTP reply: drop the placeholder if one was added, toast an
                        // error, and clear isLoading so scrolling can retry the same page.
                        if (pageNumber != 1) {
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
                public void onFailure(Call<ResponseDataTask> call, Throwable t) {
                    // Network error or timeout. The handling matches an HTTP error: drop any
                    // placeholder, hide the bar, toast, and re-enable the scroll trigger.
                    if (call != currentCall) return;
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
                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                        mdToast.show();
                    } catch (Exception e) {
                    }
                    isLoading = false;
                }
            });
        } catch (Exception e) {
            // Reached when building or enqueuing the request throws, for example when resources or
            // preferences cannot be read. The placeholder is removed here as well.
            if (pageNumber != 1) {
                try {
                    dataList.remove(dataList.size() - 1);
                    scrollPosition = dataList.size();
                } catch (Exception ae) {
                }
                cAdapter.notifyItemRemoved(scrollPosition);
            }
            Log.v("DoneFragment", "masuk catch");
            // The loading view and the toast are only touched while the fragment is still
            // attached to its activity.
            if (isAdded()) {
                loading.setVisibility(View.GONE);
                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                mdToast.show();
            }
            isLoading = false;
        }
    }
}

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
import renteza.direksi.hras.AktivitasActivity;
import renteza.direksi.hras.DetailAktivitasActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.RecyclerTouchListener;
import renteza.direksi.hras.adapter.ActivityAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataAktivitas;
import renteza.direksi.hras.model.ResponseDataAktivitas;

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
 * Paged list of the user's own activities ("Grab" = "self"). It supports pull-to-refresh,
 * load-more on scroll and a dialog to create a new entry.
 */
public class MyActivityFragment extends Fragment {

    private List<DataAktivitas> dataList = new ArrayList<>();
    private RecyclerView mRootView;
    private ActivityAdapter cAdapter;
    private ProgressBar loading;
    private TextView textNoInternet;
    private List<String> existLoad =  new ArrayList<>();
    boolean isLoading= false;
    private int pageNumber =1;
    int scrollPosition = 0;
    FloatingActionButton fab;

    private SwipeRefreshLayout swiperefresh;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_list, container, false);
        mRootView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        textNoInternet = (TextView) view.findViewById(R.id.textNoInternet);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Disabled before showing the dialog so a quick second tap cannot open another
                    // copy. It is enabled again once the dialog is shown.
                    fab.setEnabled(false);
                    // Flag stored before the dialog opens so it can be read once the dialog
                    // starts.
                    PreferenceManager.getDefaultSharedPreferences(getActivity())
                            .edit().putString(getResources()
                                    .getString(R.string.pref_aktivitas_maps), "1")
                            .apply();
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    CreateActivitiesFragment detailEvent = new CreateActivitiesFragment();
                    Bundle args = new Bundle();

                    detailEvent.show(fm, "confirm delete");
                    fm.executePendingTransactions();
                    fab.setEnabled(true);
                } catch (Exception e) {
                    MDToast.makeText(getActivity(), "GAGAL", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                }
            }
        });

        // Tints the spinner with the primary colour.
        loading.getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.colorPrimary),
                        android.graphics.PorterDuff.Mode.MULTIPLY);


        ((AktivitasActivity) getActivity()).setFragmentRefreshListener(new AktivitasActivity.FragmentRefreshListener2() {
            @Override
            public void onRefresh() {
                // Same reset as the swipe listener. pageNumber must go back to 1 so the next
                // response does not strip a last row as if it were the loading placeholder.
                pageNumber = 1;
                // A new list and adapter are built rather than clearing the old list, so rows from
                // before the refresh are dropped even if a late callback still holds the old
                // adapter.
                dataList = new ArrayList<>();
                cAdapter = new ActivityAdapter(dataList, getActivity());
                mRootView.setAdapter(cAdapter);
                // The swipe spinner is hidden at once. fetchService shows the centre ProgressBar
                // instead because the list is now empty.
                swiperefresh.setRefreshing(false);
                fetchService();
            }
        });


        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreateView because the adapter, layout manager and prefs all
        // need the activity.
        initRecyclerView();

    }

    private void initRecyclerView() {
        cAdapter = new ActivityAdapter(dataList, getActivity());
        mRootView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(manager);
        mRootView.setItemAnimator(new DefaultItemAnimator());
        new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration) itemDecoration).setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        mRootView.addItemDecoration(itemDecoration);
        mRootView.setAdapter(cAdapter);
        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Positions map directly into dataList, which has no header rows.
                DataAktivitas aktivitas = dataList.get(position);
                if (aktivitas == null) {
                    return;
                }

                PreferenceManager.getDefaultSharedPreferences(getContext())
                        .edit().putString(getResources()
                                .getString(R.string.pref_dayoff_flag), "1")
                        .apply();

                Intent intent = new Intent(getContext(), DetailAktivitasActivity.class);
                // The item goes to the detail screen as Gson JSON, so DataAktivitas must stay
                // Gson-serialisable.
                intent.putExtra("detail", new Gson().toJson(aktivitas));
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                dataList = new ArrayList<>();
                cAdapter = new ActivityAdapter(dataList, getActivity());
                mRootView.setAdapter(cAdapter);
                swiperefresh.setRefreshing(false);

                fetchService();

            }
        });
        // The first page is requested before the scroll listener is attached, so the initial
        // layout cannot start a second request.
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
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (!isLoading) {
                        // Asks for the next page only when the last row is fully visible and
                        // nothing is already loading. Example with count_paging of 10: 20 rows
                        // loads page 3, but 23 rows means the last page was short and nothing more
                        // is fetched. A non-numeric count_paging throws inside the try, so paging
                        // silently never starts.
                        if(layoutManager != null && !dataList.isEmpty() && layoutManager.findLastCompletelyVisibleItemPosition() == dataList.size()-1) {
                            // only a full last page means there may be more to load
                            if (!(dataList.size() % Integer.parseInt(getResources().getString(R.string.count_paging)) > 0)) {
                                loadMore();
                                // Cleared again in every callback path except a successful empty
                                // page. After an empty page no further scroll load starts until a
                                // later fetch returns data.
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
        // null entry stands for the loading row until the next page arrives
        dataList.add(null);
        cAdapter.notifyItemInserted(dataList.size() - 1);
        fetchService();
    }

    public static Fragment newInstance() {
        return new MyActivityFragment();
    }


    public void fetchService() {
        // The centre spinner is only for an empty list; load-more uses the placeholder row
        // instead.
        if (dataList.size() <= 0) {
            loading.setVisibility(View.VISIBLE);
        }

        textNoInternet.setVisibility(View.GONE);
        try {
            Log.v("DoneFragment", "masuk try");
            // Defaults to an empty token when none is stored; the call is still made.
            String accessToken = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_token), "");
            Map<String, String> paramsurl = new HashMap<>();

            paramsurl.put("page", String.valueOf(pageNumber));
            paramsurl.put("size", getResources().getString(R.string.count_paging));
            // start and end are sent only when a non-empty value is stored, so an unset date
            // filter leaves the query unbounded.
            if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources()
                    .getString(R.string.pref_dayoff_start), "").isEmpty()) {
                paramsurl.put("start", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources()
                        .getString(R.string.pref_dayoff_start), ""));
            }

            if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources()
                    .getString(R.string.pref_dayoff_end), "").isEmpty()) {
                paramsurl.put("end", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources()
                        .getString(R.string.pref_dayoff_end), ""));
            }

            paramsurl.put("Grab", "self");

            // The timeout constant is taken as seconds for connect, read and write alike.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS).build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface apiService = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseDataAktivitas> call = apiService.getAktivitas(accessToken, paramsurl);
            final List<DataAktivitas> requestList = dataList;
            call.enqueue(new Callback<ResponseDataAktivitas>() {
                @Override
                public void onResponse(Call<ResponseDataAktivitas> call, Response<ResponseDataAktivitas> response) {
                    if (requestList != dataList) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        // A pageNumber other than 1 means this was a load-more call, so the last
                        // entry is the null loading row added by loadMore. It is removed before
                        // new rows are appended.
                        if (pageNumber !=1) {
                            try {
                                dataList.remove(dataList.size() - 1);
                                // The removed row's index equals the new size, e.g. removing index
                                // 20 from 21 entries leaves size 20. That index is passed to
                                // notifyItemRemoved.
                                scrollPosition = dataList.size();
                            } catch (Exception e) {
                            }
                            try {
                                cAdapter.notifyItemRemoved(scrollPosition);
                            } catch (Exception e) {
                            }
                        }

                        if (response.body().getErrCode() == 0) {
                            if (response.body().getData().size() > 0) {
                                existLoad.add("Reload");

                                dataList.addAll(response.body().getData());
                                cAdapter.notifyDataSetChanged();
                                // Advances only on a non-empty page, so an error or empty result
                                // retries the same page next time.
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
                            try {
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                            } catch (Exception e) {
                            }
                            loading.setVisibility(View.GONE);
                            // Reset so a later scroll can retry the same page after a server-side
                            // error code.
                            isLoading = false;
                        }

                        loading.setVisibility(View.GONE);
                    } else {
                        if (pageNumber != 1) {
                            try {
                                dataList.remove(dataList.size() - 1);
                                scrollPosition = dataList.size();
                            } catch (Exception e) {
                            }

                            cAdapter.notifyItemRemoved(scrollPosition);
                        }
                        try {
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        } catch (Exception e) {
                        }
                        loading.setVisibility(View.GONE);
                        isLoading = false;

                        Log.v("DoneFragment", "tidak sukses");
                    }


                }

                @Override
                public void onFailure(Call<ResponseDataAktivitas> call, Throwable t) {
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
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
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
                } catch (Exception ee) {
                }
                cAdapter.notifyItemRemoved(scrollPosition);
            }

            Log.v("DoneFragment", "masuk catch");
            // Guards the view update and the toast when the fragment is no longer attached.
            if (isAdded()) {
                loading.setVisibility(View.GONE);
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            }
            isLoading = false;
        }


    }


}

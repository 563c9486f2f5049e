/*
 * Shows a list of attendance records for the signed-in employee. The records come from the
 * getAttendanceTidakTelatHariIni endpoint, filtered by a date. onCreateView binds the views;
 * onActivityCreated then wires the list, its tap handler and pull-to-refresh, and starts the first
 * load, so the views must exist before that step. Requests are made only when the
 * pref_CanViewAttendance preference equals "true"; otherwise a no-access message appears. dataList
 * and cAdapter are shared by the list, the tap handler and fetchService, and a refresh replaces
 * both together.
 */
package renteza.direksi.hras.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import renteza.direksi.hras.DetailAttendancesActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.RecyclerTouchListener;
import renteza.direksi.hras.adapter.AttendanceLateAdapter;
import renteza.direksi.hras.model.DataAttendance;
import renteza.direksi.hras.model.ResponseDataAttendance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NotLateAttendanceFragment extends Fragment {

    /**
     * Despite its name this is the RecyclerView, not the fragment's root layout.
     */
    private RecyclerView mRootView;
    private AttendanceLateAdapter cAdapter;
    /**
     * Backing list handed to cAdapter; a permitted refresh replaces the object rather than
     * clearing it, and its identity marks which request may still add rows to it.
     */
    private List<DataAttendance> dataList = new ArrayList<>();
    private TextView textNoInternet;
    private ProgressBar loading;
    /**
     * Gets one "Reload" entry each time a successful response with error code 0 arrives.
     */
    private List<String> existLoad = new ArrayList<>();
    private SwipeRefreshLayout swiperefresh;
    FloatingActionButton fab;

    /**
     * Empty public constructor, which the framework uses to re-create the fragment; newInstance
     * also calls it.
     */
    public NotLateAttendanceFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflates all_list without attaching it, because the container attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.all_list, container, false);
        mRootView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        textNoInternet = (TextView) rootView.findViewById(R.id.textNoInternet);
        loading = (ProgressBar) rootView.findViewById(R.id.loading);
        swiperefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        // Tints the indeterminate spinner with colorPrimary; MULTIPLY keeps the drawable's own
        // shading under the color.
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Called here rather than in onCreateView because it needs getActivity() as well as the
        // views bound there.
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The adapter gets the same list object that fetchService fills, so notifyDataSetChanged
        // after addAll is enough to show new rows.
        cAdapter = new AttendanceLateAdapter(dataList, getActivity());
        // Adapter changes will not resize the RecyclerView itself, so it can skip a full layout
        // pass when rows change.
        mRootView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(layoutManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        // Replaces the default divider drawable with R.drawable.divider.
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        mRootView.addItemDecoration(itemDecoration);
        mRootView.setAdapter(cAdapter);

        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes dataList, which is always the list the current adapter shows,
                // because a refresh swaps list and adapter together.
                DataAttendance dataClick = dataList.get(position);
                // Sets pref_dayoff_flag to "1" before opening the detail screen; apply() writes to
                // disk in the background, but the in-memory value is visible at once.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "1").apply();

                Intent intent = new Intent(getContext(), DetailAttendancesActivity.class);
                Gson gson = new Gson();
                // The record is sent as Gson JSON text under the "detail" extra.
                intent.putExtra("detail", gson.toJson(dataClick));
                startActivity(intent);
            }
            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The permission is read again on every pull, so a change to the
                        // preference takes effect without re-creating the fragment.
                        String myVal = PreferenceManager.getDefaultSharedPreferences(getActivity())
                                .getString(getResources().getString(R.string.pref_CanViewAttendance), "");
                        if (myVal.equals("true")) {

                            // fetchService appends with addAll and never clears, so a refresh must
                            // start from a fresh list. Otherwise every pull would add the same
                            // rows again. Each request remembers the list it started with, and a
                            // response for an older list is dropped, so results land in this new pair.
                            dataList = new ArrayList<>();
                            cAdapter = new AttendanceLateAdapter(dataList, getActivity());
                            mRootView.setAdapter(cAdapter);
                            // The swipe spinner stops at once; fetchService shows the ProgressBar
                            // for the request instead.
                            swiperefresh.setRefreshing(false);
                            fetchService();
                        } else {
                            swiperefresh.setRefreshing(false);
                            textNoInternet.setVisibility(View.VISIBLE);
                            textNoInternet.setText("Tidak ada hak akses");
                            loading.setVisibility(View.GONE);
                        }
                    }
                }
        );

        // The first load uses the same check as the refresh handler; the default "" makes a
        // missing preference count as no access.
        String myVal = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString(getResources().getString(R.string.pref_CanViewAttendance), "");
        if (myVal.equals("true")) {
            fetchService();
        } else {
            textNoInternet.setVisibility(View.VISIBLE);
            textNoInternet.setText("Tidak ada hak akses");
            loading.setVisibility(View.GONE);
        }

    }

    /**
     * Takes no arguments, because the fragment reads everything it needs from default shared
     * preferences.
     */
    public static Fragment newInstance() {
        NotLateAttendanceFragment fragment = new NotLateAttendanceFragment();
        return fragment;
    }


    /**
     * Shows the loading bar and hides the message, then sends one request whose rows are appended
     * to dataList. HTTP and network failures hide the loader and show an error toast.
     */
    public void fetchService() {
        loading.setVisibility(View.VISIBLE);
        textNoInternet.setVisibility(View.GONE);
        try {
            // The token defaults to "" when absent and goes to the API call as its first argument.
            String myVal = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString(getResources().getString(R.string.pref_token), "");
            String NIKId = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString(getResources().getString(R.string.pref_employeeid), "");
            Map<String, String> map = new HashMap<>();
            map.put("employeeID", NIKId);
            // The date filter is pref_dayoff_start when that preference is non-empty. Otherwise it
            // is today's date on the device clock, formatted yyyy-MM-dd in the default locale and
            // time zone.
            if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), "").isEmpty()) {
                map.put("dateFilter", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), ""));
            } else {
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                map.put("dateFilter", sdf.format(cal.getTime()));
            }
            // A new Retrofit client is built for each call against base_url, with Gson mapping the
            // JSON body to ResponseDataAttendance.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface apiService = retrofit.create(RegisterAPIInterface.class);

            // enqueue runs the request off the main thread, and on Android Retrofit delivers the
            // callbacks on the main thread, so they can touch views directly.
            final Call<ResponseDataAttendance> jsonCall = apiService.getAttendanceTidakTelatHariIni(myVal, map);
            // Captures the list this request belongs to.
            final List<DataAttendance> requestList = dataList;
            jsonCall.enqueue(new Callback<ResponseDataAttendance>() {
                @Override
                public void onResponse(Call<ResponseDataAttendance> jsonCall, Response<ResponseDataAttendance> response) {
                    // The lists are compared by reference, not equals, so a fresh empty list still
                    // differs from an older empty one. For example, a load starts with list A, the
                    // user pulls and dataList becomes B; A's late response then returns here
                    // without adding rows or hiding the loader.
                    if (requestList != dataList) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        // Error code 0 marks success inside the body.
                        if (response.body().getErrCode() == 0) {
                            // An empty result makes textNoInternet visible with whatever text it
                            // currently holds.
                            if (response.body().getData().size() > 0) {
                                existLoad.add("Reload");
                                dataList.addAll(response.body().getData());
                                cAdapter.notifyDataSetChanged();
                            } else {
                                existLoad.add("Reload");
                                textNoInternet.setVisibility(View.VISIBLE);
                            }
                            loading.setVisibility(View.GONE);
                        } else {
                            // Any non-zero error code only hides the loader, with no toast.
                            loading.setVisibility(View.GONE);
                        }
                        loading.setVisibility(View.GONE);
                    } else {
                        // The try stops a failure while making or showing the toast, such as after
                        // the fragment has left its activity, from escaping the callback.
                        try {
                            MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                            mdToast.show();
                        } catch (Exception e) {
                        }
                        loading.setVisibility(View.GONE);
                        Log.v("DoneFragment", "tidak sukses");
                    }
                }

                // There is no stale-list check here, so the failure of an older request still
                // hides the loader and shows a toast.
                @Override
                public void onFailure(Call<ResponseDataAttendance> jsonCall, Throwable t) {
                    Log.v("DoneFragment", "on failure");
                    loading.setVisibility(View.GONE);
                    try {
                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                        mdToast.show();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            Log.v("DoneFragment", "masuk catch");
            // The catch covers failures while building the request; the guard limits view and
            // resource access to times when the fragment is attached.
            if (isAdded()) {
                loading.setVisibility(View.GONE);
                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR);
                mdToast.show();
            }

        }
    }


    /**
     * Plain holder with no bound fields, built only by FakePageAdapter.
     */
    private static class FakePageVH extends RecyclerView.ViewHolder {
        public FakePageVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Reports numItems rows, each inflated from item_relative_employe and never bound, so every
     * row shows the layout's static content.
     */
    private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH> {
        private final int numItems;

        FakePageAdapter(int numItems) {
            super();
            this.numItems = numItems;
        }

        @Override
        public FakePageVH onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater from = LayoutInflater.from(parent.getContext());
            View itemView = from.inflate(R.layout.item_relative_employe, parent, false);
            return new FakePageVH(itemView);
        }

        @Override
        public void onBindViewHolder(FakePageVH holder, int position) {
        }

        @Override
        public int getItemCount() {
            return numItems;
        }
    }

}

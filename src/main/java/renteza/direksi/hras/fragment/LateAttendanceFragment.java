/*
 * Shows a scrollable list of attendance records fetched from a Retrofit service for the stored
 * employee ID and a date filter, provided the stored attendance-view preference is "true". Views
 * are bound in onCreateView, then onActivityCreated wires the list, the swipe-to-refresh handler
 * and the first fetch. Each fetch appends results to the shared dataList behind cAdapter. A
 * refresh swaps in a fresh list and adapter, and responses that arrive for a replaced list are
 * dropped. Tapping a row sets a preference flag and opens a detail screen with that record
 * serialized to JSON.
 */
package renteza.direksi.hras.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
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

public class LateAttendanceFragment extends Fragment {
    /**
     * The list view that displays dataList through cAdapter.
     */
    private RecyclerView mRootView;
    private ProgressBar loading;
    private TextView textNoInternet;
    private SwipeRefreshLayout swiperefresh;
    FloatingActionButton fab;
    /**
     * Backing list for cAdapter; replaced with a new instance on each refresh, which fetchService
     * uses to detect stale responses.
     */
    private List<DataAttendance> dataList = new ArrayList<>();
    private AttendanceLateAdapter cAdapter;

    /**
     * Receives one "Reload" entry per response that had error code 0, whether or not it carried
     * records.
     */
    private List<String> existLoad = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Every view used later by initRecyclerView and fetchService is looked up here, so those
        // methods depend on this having run first.
        View view = inflater.inflate(R.layout.all_list, parent, false);
        mRootView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        textNoInternet = (TextView) view.findViewById(R.id.textNoInternet);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

        // Tints the indeterminate progress drawable with the primary color; MULTIPLY blends it
        // with the drawable's existing pixels.
        loading.getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs here rather than in onCreateView because it needs getActivity() for the
        // layout manager, divider drawable and preferences.
        initRecyclerView();
    }

    private void initRecyclerView() {

        // The adapter keeps a reference to dataList, so later addAll calls on that same list show
        // up after notifyDataSetChanged.
        cAdapter = new AttendanceLateAdapter(dataList, getActivity());
        // setHasFixedSize only promises that item changes never resize the RecyclerView itself; it
        // does not fix the number of items.
        mRootView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(mLayoutManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecorator = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        mRootView.addItemDecoration(itemDecorator);
        mRootView.setAdapter(cAdapter);

        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position is looked up in the current dataList, which after a refresh is the
                // list held by the current adapter.
                DataAttendance data = dataList.get(position);
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = sp.edit();
                // Stores "1" under the day-off flag key before the detail screen opens, so that
                // screen can read it from the default preferences.
                editor.putString(getResources().getString(R.string.pref_dayoff_flag), "1");
                editor.apply();
                Intent intent = new Intent(getContext(), DetailAttendancesActivity.class);
                Gson gson = new Gson();
                // The whole record is passed as a JSON string under the "detail" key.
                String json = gson.toJson(data);
                intent.putExtra("detail", json);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        // A pull-to-refresh rechecks the permission, because the preference may have changed since
        // the fragment was created.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh() {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

                String canViewAttend = sp.getString(getResources().getString(R.string.pref_CanViewAttendance), "");

                if (canViewAttend.equals("true")) {
                    // A new list, not clear(), so any in-flight callback still holding the old
                    // list fails the identity check in fetchService and discards its result.
                    // Without this a late response could append duplicates.
                    dataList = new ArrayList<>();
                    cAdapter = new AttendanceLateAdapter(dataList, getActivity());
                    mRootView.setAdapter(cAdapter);
                    // The swipe spinner is hidden at once; fetchService shows its own progress bar
                    // for the wait.
                    swiperefresh.setRefreshing(false);
                    fetchService();
                } else {
                    swiperefresh.setRefreshing(false);
                    textNoInternet.setVisibility(View.VISIBLE);
                    // Without permission no request is sent, and the fixed message replaces
                    // whatever the text view held.
                    textNoInternet.setText("Tidak ada hak akses");
                    loading.setVisibility(View.GONE);
                }
            }

        });

        // Initial load follows the same rule as a refresh: fetch only when the stored value is
        // exactly the string "true". A missing key reads as "" and shows the no-access message.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        String canViewAttend = sp.getString(getResources().getString(R.string.pref_CanViewAttendance), "");

        if (canViewAttend.equals("true")) {
            fetchService();
        } else{
            textNoInternet.setVisibility(View.VISIBLE);
            textNoInternet.setText("Tidak ada hak akses");
            loading.setVisibility(View.GONE);
        }
    }

    private static class FakePageVH extends RecyclerView.ViewHolder {

        FakePageVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Reports numItems rows, each inflated from the employee item layout and left unbound, so the
     * rows show only the layout's own content.
     */
    private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH> {
        private final int numItems;

        FakePageAdapter(int numItems) {
            this.numItems = numItems;
        }

        @Override
        public FakePageVH onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_relative_employe, viewGroup, false);
            return new FakePageVH(v);
        }

        @Override
        public void onBindViewHolder(FakePageVH viewHolder, int position) {
        }

        @Override
        public int getItemCount() {
            return numItems;
        }
    }


    /**
     * Factory with no arguments; all inputs come from default shared preferences when the fragment
     * runs.
     */
    public static Fragment newInstance() {
        return new LateAttendanceFragment();
    }

    /**
     * Sends one asynchronous request and appends its records to dataList on the main thread. It
     * shows the progress bar and hides the message view first, and every outcome hides the
     * progress bar again.
     */
    public void fetchService() {
        loading.setVisibility(View.VISIBLE);
        textNoInternet.setVisibility(View.GONE);
        // Captures the list this request belongs to. If a refresh replaces dataList before the
        // reply arrives, the reply is ignored.
        final List<DataAttendance> requestList = dataList;

        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Missing token or employee ID read as empty strings and are still sent.
            String token = sharedPreferences.getString(getResources().getString(R.string.pref_token), "");
            String employeID = sharedPreferences.getString(getResources().getString(R.string.pref_employeeid), "");

            Map<String, String> data = new HashMap<>();
            data.put("employeeID", employeID);
            // Uses the stored day-off start value as the date filter when it is non-empty.
            // Otherwise it falls back to the current device date.
            if(!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), "").isEmpty()){
                data.put("dateFilter", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), ""));
            } else {
                Calendar c = Calendar.getInstance();
                // Date pattern is four-digit year, two-digit month and two-digit day joined by
                // hyphens, in the default locale.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());

                data.put("dateFilter", formattedDate);
            }

            // A new Retrofit instance is built on each call, with Gson converting the JSON
            // response into ResponseDataAttendance.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RegisterAPIInterface service = retrofit.create(RegisterAPIInterface.class);

            Call<ResponseDataAttendance> call = service.getAttendanceTelatHariIni(token, data);
            call.enqueue(new Callback<ResponseDataAttendance>() {
                @Override
                public void onResponse(Call<ResponseDataAttendance> call, final Response<ResponseDataAttendance> response) {
                    // Example: the first fetch is pending on list A, a swipe sets dataList to list
                    // B and starts a second fetch. A's reply compares A against B, returns early,
                    // and only B's reply fills the screen.
                    if (requestList != dataList) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        // An HTTP success still carries an application error code in the body;
                        // only 0 is treated as data. Any other code just hides the progress bar,
                        // with no message.
                        long errorCode = response.body().getErrCode();
                        if (errorCode == 0) {
                            if (response.body().getData().size() > 0) {
                                // The appended records show up only after notifyDataSetChanged,
                                // because the adapter holds the same list object.
                                existLoad.add("Reload");

                                dataList.addAll(response.body().getData());
                                cAdapter.notifyDataSetChanged();

                            } else {
                                existLoad.add("Reload");
                                // An empty result reveals the message view with its current text,
                                // which the code here does not change.
                                textNoInternet.setVisibility(View.VISIBLE);
                            }
                            loading.setVisibility(View.GONE);
                        } else {
                            loading.setVisibility(View.GONE);
                        }

                        loading.setVisibility(View.GONE);
                    } else {
                        // The toast is wrapped because getActivity() or getResources() can fail
                        // once the fragment is detached; any exception there is swallowed.
                        try {
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        } catch (Exception ignored) {
                        }
                        loading.setVisibility(View.GONE);
                        Log.v("DoneFragment", "tidak sukses");
                    }
                }

                // Network or conversion failures only log, hide the progress bar and try the same
                // error toast. Unlike onResponse, no stale-list check is applied.
                @Override
                public void onFailure(Call<ResponseDataAttendance> call, Throwable t) {
                    Log.v("DoneFragment", "on failure");
                    loading.setVisibility(View.GONE);
                    try {
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    } catch (Exception ignored) {
                    }
                }
            });

        } catch (Exception e) {
            // Catches exceptions thrown while reading preferences, building the request or
            // enqueueing it. The progress bar is hidden only while the fragment is still attached,
            // but the toast below is attempted either way.
            Log.v("DoneFragment", "masuk catch");

            if (isAdded()) {
                loading.setVisibility(View.GONE);
            }
            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
        }
    }


}

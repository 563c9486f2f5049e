/*
 * Shows the signed-in employee's attendance rows for a date filter and the total lateness across
 * those rows. The token and employee id come from default shared preferences, and the list is
 * fetched asynchronously through Retrofit. onCreateView binds the views and registers a refresh
 * hook with the hosting AttendanceActivity. onActivityCreated then sets up the list, the row taps,
 * swipe-to-refresh and the first fetchService call. Each refresh swaps in a new list and adapter
 * before fetching, and callbacks compare their captured list with the current one. Tapping a row
 * or the previous-month panel sets a day-off flag preference, then passes a JSON copy under
 * "detail" to another activity.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.AttendanceActivity;
import renteza.direksi.hras.DetailAttendancesActivity;
import renteza.direksi.hras.HistoryAttendanceActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.RecyclerTouchListener;
import renteza.direksi.hras.adapter.AttendanceAdapter;
import renteza.direksi.hras.model.DataAttendance;
import renteza.direksi.hras.model.DataEmploye;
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

public class MyAttendanceFragment extends Fragment {

    private RecyclerView mRootView;
    /**
     * The adapter shares this exact list instance, so addAll plus notifyDataSetChanged updates the
     * screen. Replacing the reference on refresh marks any request still in flight as outdated.
     */
    private List<DataAttendance> dataList = new ArrayList<>();
    private TextView textNoInternet;
    private AttendanceAdapter cAdapter;
    private ProgressBar loading;
    private SwipeRefreshLayout swiperefresh;
    FloatingActionButton fab;
    /**
     * txtLate receives the formatted lateness sum, and txtTitleTelat is relabelled because the
     * layout is shared with another screen.
     */
    private  TextView     txtLate,txtTitleTelat;
    /**
     * llFilterDate starts hidden and becomes visible only after a successful, non-empty reply.
     */
    private LinearLayout llFilterDate, llPreviousMonth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The history layout is reused here, which is why the title text is overwritten and the
        // date filter row is hidden below.
        View view = inflater.inflate(R.layout.activity_history_attendance,
                container, false);

        mRootView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        textNoInternet = view.findViewById(R.id.textNoInternet);
        loading = view.findViewById(R.id.loading);
        swiperefresh = view.findViewById(R.id.swiperefresh);

        txtTitleTelat = view.findViewById(R.id.txtTitleTelat);
        txtTitleTelat.setText("Total terlambat bulan berjalan");

        txtLate = view.findViewById(R.id.txtLate);
        llFilterDate = (LinearLayout) view.findViewById(R.id.llFilterDate);
        llFilterDate.setVisibility(View.GONE);

        llPreviousMonth = (LinearLayout) view.findViewById(R.id.llPreviousMonth);

        llPreviousMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored employee id must be a decimal number, since Long.parseLong rejects
                // anything else, including the empty default.
                String        employeeIdGlo = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_employeeid), "");
                DataEmploye   mDialogAdd = new DataEmploye();
                mDialogAdd.setEmployeeID(Long.parseLong(employeeIdGlo));

                // The flag and the viewed-employee id are written with apply, which updates the
                // in-memory preferences at once and saves to disk in the background.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putString(getResources().getString(R.string.pref_dayoff_flag), "1")
                        .putString(getResources().getString(R.string.pref_employeeid_view), mDialogAdd.getEmployeeID().toString())
                        .apply();


                Intent intent; intent = new Intent(getActivity(), HistoryAttendanceActivity.class);
                Gson gson; gson = new Gson();
                // The employee object travels as a Gson JSON string, so the receiving activity has
                // to deserialize the "detail" extra itself.
                String data = gson.toJson(mDialogAdd);
                intent.putExtra("detail", data);
                startActivity(intent);

            }
        });

        // MULTIPLY tints the spinner's indeterminate drawable with the primary colour.
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        // The cast requires the fragment to be hosted by AttendanceActivity; any other host throws
        // ClassCastException here.
        AttendanceActivity activity = (AttendanceActivity) getActivity();
        // Refreshes started by the activity run the same steps as a swipe, except that the filter
        // row is not hidden first.
        activity.setFragmentRefreshListener(new AttendanceActivity.FragmentRefreshListener2() {
            @Override
            public void onRefresh() {
                dataList = new ArrayList<>();
                cAdapter = new AttendanceAdapter(dataList, getActivity());
                mRootView.setAdapter(cAdapter);
                // The swipe indicator is cleared at once, and the separate loading bar shows
                // progress instead.
                swiperefresh.setRefreshing(false);
                fetchService();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs once the host activity exists, because setup uses getActivity() as the context for
        // the adapter, layout manager and divider.
        initRecyclerView();
    }

    private void initRecyclerView() {
        // This adapter is built on dataList itself, not on a copy, so later appends to the list
        // appear in it.
        cAdapter = new AttendanceAdapter(dataList, getActivity());
        mRootView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRootView.setLayoutManager(linearLayoutManager);
        mRootView.setItemAnimator(new DefaultItemAnimator());
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        mRootView.addItemDecoration(itemDecoration);
        mRootView.setAdapter(cAdapter);
        // The touch listener is added only once, but it reads dataList at click time, so after a
        // refresh it follows the current list.
        mRootView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRootView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                DataAttendance mDialogAdd = dataList.get(position);

                // The day-off flag is written before DetailAttendancesActivity starts, and the
                // tapped row goes along as JSON.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                        .putString(getResources().getString(R.string.pref_dayoff_flag), "1")
                        .apply();

                Intent intent; intent = new Intent(getContext(), DetailAttendancesActivity.class);
                Gson gson; gson = new Gson();
                String data = gson.toJson(mDialogAdd);
                intent.putExtra("detail", data);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The lateness row stays hidden until the next non-empty reply arrives.
                llFilterDate.setVisibility(View.GONE);
                dataList = new ArrayList<>();
                cAdapter = new AttendanceAdapter(dataList, getActivity());
                mRootView.setAdapter(cAdapter);
                swiperefresh.setRefreshing(false);

                fetchService();
            }
        });

        // Initial load; later loads come only from the two refresh listeners.
        fetchService();
    }

    public static Fragment newInstance() {
        MyAttendanceFragment fragment = new MyAttendanceFragment();
        return fragment;
    }

    /**
     * One "Reload" entry is added for each errCode 0 reply, whether or not it contains rows.
     */
    private List<String> existLoad = new ArrayList<>();

    /**
     * Shows the loading bar, builds the query from preferences and queues the call. Views are
     * updated later in the callback on the main thread.
     */
    public void fetchService() {
        loading.setVisibility(View.VISIBLE);
        textNoInternet.setVisibility(View.GONE);

        try {
            String tokenGlo = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token), "");
            String employeeIdGlo = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_employeeid), "");
            String employeeIdView = employeeIdGlo;

            final Map<String, String> resources = new HashMap<>();
            // The request always uses the signed-in employee's own id as employeeID.
            resources.put("employeeID", employeeIdView);

            // A non-empty stored pref_dayoff_start takes priority as dateFilter. Otherwise today's
            // date in yyyy-MM-dd form is sent.
            if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start), "").isEmpty()) {
                resources.put("dateFilter", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_dayoff_start),""));
            } else {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String dateFormat = simpleDateFormat.format(calendar.getTime());
                resources.put("dateFilter", dateFormat);
            }

            // A new Retrofit client with a Gson converter is built on every call, using the
            // base_url string resource.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface api = retrofit.create(RegisterAPIInterface.class);
            // The token goes as the first argument and the query map as the second.
            Call<ResponseDataAttendance> call = api.getAttendanceHariIni(tokenGlo, resources);
            // Captures which list this request belongs to, for the staleness checks in both
            // callbacks.
            final List<DataAttendance> requestList = dataList;
            call.enqueue(new Callback<ResponseDataAttendance>() {
                @Override
                public void onResponse(Call<ResponseDataAttendance> call, Response<ResponseDataAttendance> response) {
                    // A reply for a list that a refresh has since replaced is ignored.
                    if (requestList != dataList) {
                        return;
                    }
                    // Only HTTP 2xx responses get here. Other statuses show the error toast.
                    if (response.isSuccessful()) {
                        // A nonzero errCode hides the loading bar and shows no message, leaving
                        // the list and lateness text unchanged.
                        if (response.body().getErrCode() == 0) {
                            if ((response.body().getData().size() > 0)) {
                                double totalLate = 0;
                                // Only rows whose isLate is true add their getLateTimeInMinute
                                // value to the sum.
                                for (int i = 0; i < response.body().getData().size(); i++) {
                                    if (response.body().getData().get(i).getIsLate()) {
                                        double start = response.body().getData().get(i).getLateTimeInMinute();
                                        totalLate = totalLate + start;
                                    }
                                }
                                // Example: 135 late minutes gives 135/60 = 2.25, so hour is 2, and
                                // 135 % 60 gives minute 15. The text then reads "2 jam 15 menit (
                                // Total 135 menit )". intValue truncates any fraction.
                                Double lateInHours = totalLate/60f;
                                Double remainingMinutes = totalLate%60;
                                Double LateInMinute = totalLate;
                                int hour = lateInHours.intValue();
                                int minute = remainingMinutes.intValue();
                                int totalMinute = LateInMinute.intValue();
                                txtLate.setText(hour+" jam "+minute+" menit ( Total "+totalMinute+" menit )");
                                existLoad.add("Reload");
                                llFilterDate.setVisibility(View.VISIBLE);

                                // Both refresh paths swap in a fresh empty list and adapter
                                // first, and a reply for an older list is dropped above, so
                                // repeated loads do not duplicate rows.
                                dataList.addAll(response.body().getData());
                                cAdapter.notifyDataSetChanged();
                            } else {
                                // On an empty reply, textNoInternet is shown as the empty notice,
                                // and txtLate keeps its previous text.
                                existLoad.add("Reload");
                                textNoInternet.setVisibility(View.VISIBLE);
                            }
                            loading.setVisibility(View.GONE);
                        } else {
                            loading.setVisibility(View.GONE);
                        }
                        // The loading bar is hidden again here, covering both errCode branches.
                        loading.setVisibility(View.GONE);
                    } else {
                        try {
                            // getResources() throws IllegalStateException once the fragment is
                            // detached, so the toast is wrapped to keep such errors inside the
                            // callback.
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                        } catch (Exception e) {}
                        loading.setVisibility(View.GONE);
                        Log.v("DoneFragment", "tidak sukses");
                    }
                }

                @Override
                public void onFailure(Call<ResponseDataAttendance> call, Throwable t) {
                    // Network failures for an outdated list are ignored, just like outdated
                    // responses.
                    if (requestList != dataList) {
                        return;
                    }
                    Log.v("DoneFragment", "on failure");
                    loading.setVisibility(View.GONE);
                    try {
                        MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                    } catch (Exception ex) {}
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while the request is being built, before anything is
            // queued, such as preference or resource lookups failing.
            Log.v("DoneFragment", "masuk catch");
            // Views and the toast are touched only while the fragment is added, because the toast
            // needs an attached activity for getResources().
            if (isAdded()) {
                loading.setVisibility(View.GONE);
                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
            }
        }
    }

    /**
     * A holder that keeps only the inflated row view, with no bound fields.
     */
    private static class FakePageVH extends RecyclerView.ViewHolder {
        FakePageVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Reports a fixed item count and inflates item_relative_employe for each row. Binding sets
     * nothing, so every row shows the layout's default content.
     */
    private static class FakePageAdapter extends RecyclerView.Adapter<FakePageVH> {
        private final int numItems;
        FakePageAdapter(int numItems) {
            this.numItems = numItems; }
        @Override
        public FakePageVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relative_employe, parent, false);
            return new FakePageVH(view); }

        @Override
        public int getItemCount() {
            return numItems;
        }
        @Override
        public void onBindViewHolder(final FakePageVH holder, int position) {
        }
    }
}

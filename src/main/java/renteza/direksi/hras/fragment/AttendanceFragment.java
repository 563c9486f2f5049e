/*
 * Shows today's attendance records for the signed-in employee in a list, with a button that opens
 * a check-in screen. Each time the fragment resumes, and on pull-to-refresh, loadJSON reads the
 * stored token and employee ID from default shared preferences, builds a Retrofit client and asks
 * for attendance filtered by today's date without blocking. The callback copies a non-empty result
 * into the report list the adapter was built on and notifies the adapter. An empty result shows a
 * text message instead, and any error or failure shows a long toast. The progress dialog created
 * in onResume must exist before loadJSON runs, and every callback path hides it.
 */
package renteza.direksi.hras.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.CheckinActivity;
import renteza.direksi.hras.FingerprintActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.adapter.AttendanceAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataAttendance;
import renteza.direksi.hras.model.ResponseDataAttendance;
import renteza.direksi.hras.util.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

public class AttendanceFragment extends Fragment {
    private View layoutInflater;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private String Authorization;
    private RelativeLayout activity_reports;
    /**
     * Points to the latest list returned by the server and is replaced on each successful
     * response; it is never handed to the adapter.
     */
    private List<DataAttendance> reportResult;
    /**
     * Backing list shared with the adapter; it is changed in place with clear and addAll rather
     * than reassigned, so the adapter keeps seeing the same object.
     */
    private List<DataAttendance> report;
    private MessageDialog messageDialog;

    private TextView tv_empty_rv_report;
    private SweetAlertDialog loading;
    private Button mButtonSend;
    /**
     * Set to the number of rows after a non-empty load.
     */
    private int count_company = 0;
    private int count_job = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreate runs before onCreateView, which passes report to the
        // adapter.
        reportResult = new ArrayList<>();
        report = new ArrayList<>();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstance) {
        // attachToRoot is false because the fragment manager attaches the returned view; the root
        // is kept in a field so the views below can be found in it.
        layoutInflater = inflater.inflate(R.layout.attendance_fragment_layout,
                container, false);
        //Menu
        setHasOptionsMenu(true);
        tv_empty_rv_report = (TextView) layoutInflater.findViewById(R.id.tv_empty_rv_report);
        // Stays hidden until a successful load returns no rows.
        tv_empty_rv_report.setVisibility(View.GONE);
        messageDialog = new MessageDialog();


        activity_reports = (RelativeLayout) layoutInflater.findViewById(R.id.activity_reports);
        mButtonSend = (Button) layoutInflater.findViewById(R.id.mButtonSend);

        // Hidden until the first successful response arrives.
        activity_reports.setVisibility(View.GONE);


        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Older devices check in directly, newer ones go through fingerprint verification
                if (Build.VERSION.SDK_INT <= 23) {
                    Intent intent = new Intent(getContext(), CheckinActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), FingerprintActivity.class);
                    startActivity(intent);
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) layoutInflater.findViewById(R.id.refreshCompany);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.darker_gray);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                refreshItem();
            }

            // loadJSON only queues the request, so onItemLoad stops the spinner straight away; the
            // progress dialog covers the actual wait.
            void refreshItem() {
                loadJSON();

                onItemLoad();

            }


            // Load complete
            void onItemLoad() {
                swipeRefreshLayout.setRefreshing(false);
            }


        });

        recyclerView = (RecyclerView) layoutInflater.findViewById(R.id.rv_reports);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter receives the report list itself, so later updates reach it by changing that
        // list and calling notifyDataSetChanged.
        recyclerView.setAdapter(new AttendanceAdapter(report, getContext()));


        return layoutInflater;
    }


    @Override
    public void onResume() {
        Log.e("DEBUG", "onResume of HomeFragment");

        super.onResume();
        // Any dialog from an earlier resume is dismissed first, so repeated resumes do not stack
        // dialogs; a fresh one is built each time.
        if (loading != null) {
            loading.dismiss();
        }
        loading = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        // Not cancelable by the user, so only the request callbacks or the catch block below close
        // it.
        loading.setCancelable(false);
        // Must come after the dialog is built, because loadJSON calls loading.show() right away.
        loadJSON();
    }

    private void loadJSON() {
        loading.show();
        try {
            // The list stays hidden while loading and is shown again only when the response has
            // rows.
            swipeRefreshLayout.setVisibility(View.GONE);
            Calendar c = Calendar.getInstance();
            // The pattern zero-pads, so month 3 and day 7 are formatted as "03" and "07".
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String formattedDate = df.format(c.getTime());
            String pref_token = getResources().getString(R.string.pref_token);
            String pref_employeeid = getResources().getString(R.string.pref_employeeid);

            // A missing key gives an empty string, which is still sent as the token; nothing here
            // checks for it.
            Authorization = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString(pref_token, "");
            String employeeID = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString(pref_employeeid, "");

            // The filter map is passed with the token to getAttendanceHariIni; it holds today's
            // date and the stored employee ID.
            Map<String, String> filter = new HashMap<>();
            filter.put("dateFilter", formattedDate);
            filter.put("employeeID", employeeID);

            // The same AppConstants.TIMEOUT_REQUEST value, read as seconds, bounds connect, read
            // and write separately.
            final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();

            // The base URL comes from a string resource, and a new client and Retrofit instance
            // are built on every load.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();

            RegisterAPIInterface apiService = retrofit.create(RegisterAPIInterface.class);

            // enqueue returns at once; on Android, Retrofit delivers onResponse or onFailure on
            // the main thread, so views can be touched in the callbacks.
            apiService.getAttendanceHariIni(Authorization, filter)
                    .enqueue(new Callback<ResponseDataAttendance>() {
                        @Override
                        public void onResponse(Call<ResponseDataAttendance> call, Response<ResponseDataAttendance> response) {
                            if (response.isSuccessful()) {
                                activity_reports.setVisibility(View.VISIBLE);
                                List<DataAttendance> response_report_result = response.body().getData();
                                reportResult = response_report_result;

                                // Only a non-empty result replaces the adapter's rows. On an empty
                                // result the old rows stay in report but the list is hidden behind
                                // the empty message.
                                if (!reportResult.isEmpty()) {
                                    report.clear();
                                    report.addAll(reportResult);

                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                tv_empty_rv_report.setVisibility(View.GONE);
                                count_company = report.size();
                                // The adapter object itself serves as the lock for this notify
                                // call.
                                synchronized (recyclerView.getAdapter()) {
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                }
                            } else {
                                // empty reportResult
                                swipeRefreshLayout.setVisibility(View.GONE);
                                tv_empty_rv_report.setText("Tidak ada hasil");
                                tv_empty_rv_report.setVisibility(View.VISIBLE);
                            }

                            // hide rather than dismiss keeps the same dialog usable, so a later
                            // pull-to-refresh can call show() on it again.
                            loading.hide();
                        } else {
                            // Status 500, 401 and any other error code, with or without an error
                            // body, all end the same way: hide the dialog and toast the
                            // loading_error string.
                            if (response.errorBody() != null) {
                                if (response.code() == 500) {
                                    loading.hide();
                                    try {
                                        // The empty catch drops any exception from building the
                                        // toast. For example, getResources throws
                                        // IllegalStateException if the fragment has been detached
                                        // by the time the response arrives.
                                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3);
                                        mdToast.show();
                                    } catch (Exception e) {

                                    }

                                } else if (response.code() == 401) {
                                    loading.hide();
                                    try {
                                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3);
                                        mdToast.show();
                                    } catch (Exception e) {

                                    }

                                } else {
                                    loading.hide();
                                    try {
                                        MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3);
                                        mdToast.show();
                                    } catch (Exception e) {

                                    }

                                }
                            } else {
                                loading.hide();
                                try {
                                    MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3);
                                    mdToast.show();
                                } catch (Exception e) {

                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure (Call < ResponseDataAttendance > call, Throwable t){
                        loading.hide();
                        try {
                            MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3);
                            mdToast.show();
                        } catch (Exception e) {

                        }
                    }
                });

        } catch (Exception e) {
            // Covers exceptions thrown while building the request before it is queued, such as a
            // missing resource, so the dialog does not stay on screen.
            loading.hide();
            try {
                MDToast mdToast = MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3);
                mdToast.show();
            } catch (Exception ex) {

            }
        }
    }


    private void filterList(String filterResult) {
        synchronized (recyclerView.getAdapter()) {
        }
    }


    @Override
    public void onDestroy() {
        // Dismissed here so the dialog window does not outlive the fragment.
        if (loading != null) {
            loading.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    void mClearPreferences() {
        // The three keys are overwritten with empty strings rather than removed, and apply()
        // writes them to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putString("pref_token", "")
                .putString("pref_email", "")
                .putString("pref_password", "")
                .apply();
    }

}

/*
 * Loads one employee's summary figures from the server and shows them, with rows that open the
 * attendance, day-off, reprimand, overtime and reimbursement screens. onCreateView binds the views
 * and click handlers and hides the content. onActivityCreated then calls initRecyclerView, which
 * wires pull-to-refresh and calls fetchService. When existLoad is non-empty, fetchService redraws
 * from the cached dataSummary; otherwise it requests the summary with the saved token and employee
 * id, and on success fills the same text views, caches the data and marks existLoad. Refreshing
 * clears existLoad, so the next fetchService goes to the network.
 */
package renteza.direksi.hras.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.DetailListAttendanceActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.SelectedDayoffActivity;
import renteza.direksi.hras.SelectedOvertimeActivity;
import renteza.direksi.hras.SelectedReimburseActivity;
import renteza.direksi.hras.SelectedReprimandActivity;
import renteza.direksi.hras.adapter.GeneralRuleAdapter;
import renteza.direksi.hras.adapter.OrganizationRuleAdapter;
import renteza.direksi.hras.model.DataEmployee;
import renteza.direksi.hras.model.DataSummary;
import renteza.direksi.hras.model.EmployeeInfoGeneralRule;
import renteza.direksi.hras.model.EmployeeInfoOrganizationRule;
import renteza.direksi.hras.model.ResponseDataGetSummary;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SummaryFragment extends Fragment {

    private OrganizationRuleAdapter ORAdapter;
    private GeneralRuleAdapter GRAdapter;
    private RecyclerView recyclerViewGeneral;
    private RecyclerView recyclerViewOrganization;
    private TextView lblGeneralRule, lblOrgRule;
    private TextView textNoInternet;
    private ScrollView sv1;
    private LinearLayout llSumAttendannce,llDayoff,llReprimand,llReimburse,llOvertime;
    private ProgressBar loading;
    private SwipeRefreshLayout swiperefresh;
    private List<EmployeeInfoGeneralRule> dataListGR = new ArrayList<>();
    private List<EmployeeInfoOrganizationRule> dataListOR = new ArrayList<>();
    /**
     * Used as a loaded flag rather than as a list: a successful response adds one entry, a
     * pull-to-refresh clears it, and fetchService only checks whether it is empty. Because it is a
     * field, it keeps its entry when this same instance builds its view again, so the summary is
     * redrawn without a new request.
     */
    private List<String> existLoad = new ArrayList<>();
    private TextView txtCuti,txtSP,txtLembur,txtKlaim,txtLoan,txtPayout,txtSisa,txtTelat;

    /**
     * Holds the last successful summary. It starts as an empty DataSummary and is replaced only
     * when a response has errCode 0, so the cached branch of fetchService only reads data that
     * came from the server.
     */
    private DataSummary dataSummary = new DataSummary();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_summary, container, false);
        txtCuti = (TextView)view.findViewById(R.id.txtCuti);
        txtSP = (TextView)view.findViewById(R.id.txtSP);
        txtLembur = (TextView)view.findViewById(R.id.txtLembur);
        txtKlaim = (TextView)view.findViewById(R.id.txtKlaim);
        txtLoan = (TextView)view.findViewById(R.id.txtLoan);
        txtPayout = (TextView)view.findViewById(R.id.txtPayout);
        txtSisa = (TextView)view.findViewById(R.id.txtSisa);
        txtTelat = (TextView)view.findViewById(R.id.txtTelat);
        llSumAttendannce = (LinearLayout)view.findViewById(R.id.llSumAttendannce);
        // Opens the attendance detail for the employee whose id and names are stored in the
        // attendance preferences. The stored id must parse as a long, since Long.valueOf throws on
        // anything else, including an empty string.
        llSumAttendannce.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String _employee_id = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_attendance_id), "");
                String _employee_firstname = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_attendance_firstname), "");
                String _employee_lastname = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_attendance_lastname), "");

                DataEmployee dataEmployee = new DataEmployee(Long.valueOf(_employee_id),_employee_firstname,_employee_lastname);
                // The day-off flag is written as "1" before startActivity, so the setting is in
                // place when the next screen opens.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(getResources().getString(R.string.pref_dayoff_flag), "1").apply();
                Intent i = new Intent(getContext(), DetailListAttendanceActivity.class);
                // The employee is passed as a Gson JSON string under the "detail" extra, so the
                // receiving screen has to parse it back into DataEmployee.
                i.putExtra("detail", new Gson().toJson(dataEmployee));
                startActivity(i);
            }
        });

        llDayoff = (LinearLayout)view.findViewById(R.id.llDayoff);
        llDayoff.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getContext(), SelectedDayoffActivity.class);
                startActivity(i);
            }
        });

        llReprimand = (LinearLayout)view.findViewById(R.id.llReprimand);
        llReprimand.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getContext(), SelectedReprimandActivity.class);
                startActivity(i);
            }
        });

        llOvertime = (LinearLayout)view.findViewById(R.id.llOvertime);
        llOvertime.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getContext(), SelectedOvertimeActivity.class);
                startActivity(i);
            }
        });

        llReimburse = (LinearLayout)view.findViewById(R.id.llReimburse);
        llReimburse.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getContext(), SelectedReimburseActivity.class);
                startActivity(i);
            }
        });

        textNoInternet = (TextView)view.findViewById(R.id.textNoInternet);
        sv1 = (ScrollView) view.findViewById(R.id.mLayoutMain);
        // The content stays hidden until fetchService has data to show.
        sv1.setVisibility(View.GONE);
        loading = (ProgressBar)view.findViewById(R.id.loading);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        // Tints the indeterminate spinner with the primary colour by multiplying it over the
        // drawable's pixels.
        loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary),
                android.graphics.PorterDuff.Mode.MULTIPLY);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every view field that initRecyclerView and fetchService use
        // is already bound.
        initRecyclerView();
    }

    private void initRecyclerView() {
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator stops at once and the ProgressBar shows the load instead.
                // Clearing existLoad is what forces fetchService past its cache to a new request.
                swiperefresh.setRefreshing(false);
                loading.setVisibility(View.VISIBLE);
                sv1.setVisibility(View.GONE);
                existLoad.clear();
                fetchService();
            }
        });
        fetchService();
    }

    public static Fragment newInstance() {
        return new SummaryFragment();
    }

    public void fetchService() {
        // Reuse the already loaded summary unless a refresh cleared existLoad
        if (existLoad.size() > 0) {
            // Cached branch: repeats the success rendering from dataSummary without a network
            // call.
            sv1.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            textNoInternet.setVisibility(View.GONE);
            DecimalFormat formatter = new DecimalFormat("#,###,###");

            txtSP.setText(dataSummary.getReprimand().toString());
            txtCuti.setText(dataSummary.getDayOffs().toString()+" hari");
            txtKlaim.setText("Rp "+formatter.format(dataSummary.getReimbursement()));
            txtLoan.setText("Rp "+formatter.format(dataSummary.getLoan()));
            txtPayout.setText("Rp "+formatter.format(dataSummary.getPayout()));
            // The outstanding amount is loan minus payout as doubles. For example, a loan of
            // 5000000 and a payout of 1250000 give 3750000, shown as "Rp 3,750,000" with the
            // default locale's grouping separator.
            txtSisa.setText("Rp "+formatter.format(dataSummary.getLoan().doubleValue() - dataSummary.getPayout().doubleValue()));

            // Overtime is read as minutes through its string form. For example, 135 gives 135 / 60
            // = 2.25 and 135 % 60 = 15, which the int casts turn into "2 jam 15 menit ( Total 135
            // menit )".
            double jam = (Double.parseDouble(dataSummary.getOvertime().toString()) / 60);
            double menit = (Double.parseDouble(dataSummary.getOvertime().toString()) % 60);
            double total = (Double.parseDouble(dataSummary.getOvertime().toString()));

            final int jam1 = (int) jam;
            final int menit1 = (int) menit;
            final int total1 = (int) total;

            txtLembur.setText(jam1+" jam "+menit1+" menit ( Total "+total1+" menit )");

            // Lateness is split into hours and minutes in the same way as overtime.
            double jam2 = (dataSummary.getLate() / 60);
            double menit2 = (dataSummary.getLate() % 60);
            double total2 = (dataSummary.getLate());

            final int jam3 = (int) jam2;
            final int menit3 = (int) menit2;
            final int total3 = (int) total2;

            txtTelat.setText(jam3+" jam "+menit3+" menit ( Total "+total3+" menit )");
        } else {
            // Network branch: the token goes in as the first argument of getSummaryEmployee, and
            // the viewed employee's id goes in the employeeId map entry. Both are read from the
            // default preferences.
            textNoInternet.setVisibility(View.GONE);
            try {
                String _token = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_token), "");
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("employeeId", PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_employeeid_view), ""));

                // A new Retrofit client is built on each call, using the base URL resource and
                // Gson to parse the response into ResponseDataGetSummary.
                Retrofit retrofit  = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build();
                RegisterAPIInterface apiService = retrofit.create(RegisterAPIInterface.class);
                Call<ResponseDataGetSummary> call = apiService.getSummaryEmployee(_token, paramMap);
                // enqueue returns at once. On Android, Retrofit delivers onResponse and onFailure
                // on the main thread, so the callbacks can touch views directly.
                call.enqueue(new Callback<ResponseDataGetSummary>() {
                    @Override
                    public void onResponse(Call<ResponseDataGetSummary> call, Response<ResponseDataGetSummary> response) {
                        if (response.isSuccessful()) {
                            // An HTTP success still carries the server's own status, and only
                            // errCode 0 is treated as data. Any other code shows the loading-error
                            // toast and leaves existLoad empty, so the next fetchService sends a
                            // new request.
                            if (response.body().getErrCode() == 0L) {
                                sv1.setVisibility(View.VISIBLE);
                                dataSummary = response.body().getData();
                                DecimalFormat formatter = new DecimalFormat("#,###,###");

                                txtSP.setText(dataSummary.getReprimand().toString());
                                txtCuti.setText(dataSummary.getDayOffs().toString()+" hari");
                                txtKlaim.setText("Rp "+formatter.format(dataSummary.getReimbursement()));
                                txtLoan.setText("Rp "+formatter.format(dataSummary.getLoan()));
                                txtPayout.setText("Rp "+formatter.format(dataSummary.getPayout()));
                                txtSisa.setText("Rp "+formatter.format(dataSummary.getLoan().doubleValue() - dataSummary.getPayout().doubleValue()));

                                double jam = (Double.parseDouble(dataSummary.getOvertime().toString()) / 60);
                                double menit = (Double.parseDouble(dataSummary.getOvertime().toString()) % 60);
                                double total = (Double.parseDouble(dataSummary.getOvertime().toString()));

                                final int jam1 = (int) jam;
                                final int menit1 = (int) menit;
                                final int total1 = (int) total;

                                txtLembur.setText(jam1+" jam "+menit1+" menit ( Total "+formatter.format(total1)+" menit )");

                                double jam2 = (dataSummary.getLate() / 60);
                                double menit2 = (dataSummary.getLate() % 60);
                                double total2 = (dataSummary.getLate());

                                final int jam3 = (int) jam2;
                                final int menit3 = (int) menit2;
                                final int total3 = (int) total2;

                                txtTelat.setText(jam3+" jam "+menit3+" menit ( Total "+formatter.format(total3)+" menit )");
                                // Marks the summary as loaded, which switches later fetchService
                                // calls to the cached branch until a refresh.
                                existLoad.add("Reload");
                            } else {
                                // The toast needs a Resources lookup, so it is made only while the
                                // fragment is attached.
                                if (isAdded())
                                    MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG,
                                            3).show();
                            }
                            // The spinner is hidden on every HTTP-success outcome, whether or not
                            // errCode was 0.
                            loading.setVisibility(View.GONE);
                        } else {
                            if (isAdded())
                                MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG,
                                        3).show();
                            loading.setVisibility(View.GONE);
                            Log.v("DoneFragment", "tidak sukses");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseDataGetSummary> call, Throwable t) {
                        Log.v("DoneFragment", "on failure");
                        loading.setVisibility(View.GONE);
                        try {
                            MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG,
                                    3).show();
                        } catch (Exception e) {

                        }
                    }
                });
            } catch (Exception e) {
                // Catches anything thrown while reading preferences or building the request, such
                // as getResources on a detached fragment. No request is sent in that case.
                Log.v("DoneFragment", "masuk catch");
                // The spinner and the toast are touched only while the fragment is added.
                if (isAdded()) {
                    loading.setVisibility(View.GONE);
                    MDToast.makeText(getActivity(), getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG,
                            3).show();
                }
            }

        }
    }
}

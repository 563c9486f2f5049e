/*
 * Builds a dashboard screen that fetches one summary for the signed-in user from a REST endpoint.
 * It fills text views with leave, overtime, claim, loan, salary, warning-letter, lateness and news
 * figures, and fills a list of birthdays. onCreateView looks up every view, wires the tile clicks,
 * picks a greeting from the hour of day, resets a group of day-off preferences, sets up the
 * birthday RecyclerView and then calls mGetDashboard. Pull-to-refresh hides the content and calls
 * mGetDashboard again. mGetDashboard shows a modal progress dialog and sends the stored token
 * through Retrofit. On a reply with errcode 0 it fills the views and reveals the main layout;
 * every failure path dismisses the dialog and shows the same generic error dialog.
 */
package renteza.direksi.hras.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.ProgressHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.AttendanceActivity;
import renteza.direksi.hras.BirthdayActivity;
import renteza.direksi.hras.ClaimActivity;
import renteza.direksi.hras.ListCutiActivity;
import renteza.direksi.hras.ListHolidayActivity;
import renteza.direksi.hras.LoanActivity;
import renteza.direksi.hras.NewsActivity;
import renteza.direksi.hras.OvertimeActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.RecyclerTouchListener;
import renteza.direksi.hras.SalaryActivity;
import renteza.direksi.hras.WarningLetterActivity;
import renteza.direksi.hras.adapter.BirthdayDashboardAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataAttendance;
import renteza.direksi.hras.model.EmployeeBirthdayDashboard;
import renteza.direksi.hras.model.ResponseDashboard;
import renteza.direksi.hras.util.MessageDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements View.OnClickListener so one onClick method handles every tile that onCreateView
 * registers with setOnClickListener(this).
 */
public class DashboardFragment extends Fragment implements View.OnClickListener{
    ImageView imageViewNav;
    private Toolbar toolbar;
    private TextView title;
    private NavigationView navigationView;
    /**
     * Holds the inflated root view of the fragment, not an inflater. Every findViewById call goes
     * through it, and onCreateView returns it.
     */
    private View layoutInflater;
    private String Authorization;
    private TextView txtHaiName,txtNoBirthday, txtEmailNav, jml_company, txtWelcome, SPDesc, mTxtApprove, txtNameNav, jml_job, mTxtWait, mTxtReject,label_company, mTxtSurat, mTxtLembur1,mTxtLembur2,mTxtLembur3,mTxtTotalSurat, mTxtTotalGaji,mTxtKlaimTotal ;
    private TextView mTxtNotif,mTxtPinjaman, mTxtKlaim,mTxtSisaPinjaman, mTxtCutiMenunggu,mTxtKlaimMenunggu, mTxtLemburMenunggu,mTxtLoanMenunggu ;
    private TextView mTxtCutiDiterima,mTxtKlaimDiterima, mTxtLemburDiterima,mTxtLoanDiterima ;
    private TextView mTxtCutiDitolak,mTxtKlaimDitolak,mTxtLemburDitolak,mTxtLoanDitolak ;
    private TextView mTxtCutiTotal, mTxtLemburTotal,mTxtLoanTotal, mTitleNews, mTxtNews,mTxtTotalTelat ;
    private LinearLayout mLayoutNews,mLayoutTelat, mLayoutCuti, llPinjaman, llBirthday, llHai, llTeguran, llAtendance, llCuti, mLayoutWarning, mLayoutOvertime,mLayoutSalary,mLayoutClaim,mLayoutPinjaman;
    private ScrollView mLayoutMain;
    private RelativeLayout llHome;
    private MessageDialog messageDialog;
    private SweetAlertDialog loading;
    /**
     * The adapter receives this same list object, so new data must be written into it with clear
     * and addAll, not by assigning a new list, or notifyDataSetChanged would not show the new
     * rows.
     */
    private List<EmployeeBirthdayDashboard> dataListGR = new ArrayList<>();
    private BirthdayDashboardAdapter GRAdapter;
    private RecyclerView recyclerViewBirthaday;
    private List<DataAttendance> report,reportResult;
    private TextView txt_empty_rv;
    private int count_company = 0;
    private int count_job = 0;
    private SwipeRefreshLayout swiperefresh;
    private ImageView img_cal;
    private View vwNoBirthday;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportResult = new ArrayList<>();
        report = new ArrayList<>();
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so the activity title set here applies once the
        // view exists.
        getActivity().setTitle("Jobs");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        layoutInflater = inflater.inflate(R.layout.dahboard_fragment_layout, container, false);
        // Enables the options-menu callbacks further down, which only pass through to the
        // superclass.
        setHasOptionsMenu(true);
        vwNoBirthday = layoutInflater.findViewById(R.id.vwNoBirthday);

        messageDialog = new MessageDialog();
        llHai = (LinearLayout) layoutInflater.findViewById(R.id.llHai);
        // The greeting block and mLayoutMain start hidden and become visible only after a
        // successful dashboard reply; onRefresh hides them again.
        llHai.setVisibility(View.GONE);
        SPDesc = (TextView) layoutInflater.findViewById(R.id.SPDesc);

        txtHaiName = (TextView) layoutInflater.findViewById(R.id.txtHaiName);
        mLayoutMain = (ScrollView) layoutInflater.findViewById(R.id.mLayoutMain);

        mLayoutTelat = (LinearLayout) layoutInflater.findViewById(R.id.mLayoutTelat);
        mTxtTotalTelat = (TextView) layoutInflater.findViewById(R.id.mTxtTotalTelat);
        mLayoutMain.setVisibility(View.GONE);
        mLayoutNews = (LinearLayout) layoutInflater.findViewById(R.id.mLayoutNews);
        mLayoutPinjaman  = (LinearLayout) layoutInflater.findViewById(R.id.mLayoutPinjaman);
        mLayoutCuti  = (LinearLayout) layoutInflater.findViewById(R.id.mLayoutCuti);
        mLayoutWarning  = (LinearLayout) layoutInflater.findViewById(R.id.mLayoutWarning);
        mLayoutOvertime  = (LinearLayout) layoutInflater.findViewById(R.id.mLayoutOvertime);
        mLayoutSalary  = (LinearLayout) layoutInflater.findViewById(R.id.mLayoutSalary);
        mLayoutClaim  = (LinearLayout) layoutInflater.findViewById(R.id.mLayoutClaim);
        mTitleNews  = (TextView) layoutInflater.findViewById(R.id.mTitleNews);
        mTxtNews  = (TextView) layoutInflater.findViewById(R.id.mTxtNews);
        llHome = (RelativeLayout) layoutInflater.findViewById(R.id.llHome);
        txtWelcome = (TextView) layoutInflater.findViewById(R.id.txtWelcome);
        // "HH" gives the hour as a two-digit 24-hour string, so 7:30 pm gives "19" and 4 am gives
        // "04". The greeting checks below compare these strings, so the leading zero matters.
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH");
        String currentDateTimeString1 = sdf1.format(Calendar.getInstance().getTime());
        swiperefresh = (SwipeRefreshLayout) layoutInflater.findViewById(R.id.swiperefresh);
        recyclerViewBirthaday = (RecyclerView) layoutInflater.findViewById(R.id.recyclerViewBirthaday);
        llBirthday = (LinearLayout) layoutInflater.findViewById(R.id.llBirthday);
        txtNoBirthday = (TextView) layoutInflater.findViewById(R.id.txtNoBirthday);
        llBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), BirthdayActivity.class);
                startActivity(i);
            }
        });
        mTxtApprove = (TextView) layoutInflater.findViewById(R.id.mTxtApprove);

        mTxtWait = (TextView) layoutInflater.findViewById(R.id.mTxtWait);

        mTxtReject = (TextView) layoutInflater.findViewById(R.id.mTxtReject);

        mTxtTotalSurat = (TextView) layoutInflater.findViewById(R.id.mTxtTotalSurat);
        mTxtSurat = (TextView) layoutInflater.findViewById(R.id.mTxtSurat);

        mTxtLembur1= (TextView) layoutInflater.findViewById(R.id.mTxtLembur1);
        mTxtLembur2= (TextView) layoutInflater.findViewById(R.id.mTxtLembur2);
        mTxtLembur3= (TextView) layoutInflater.findViewById(R.id.mTxtLembur3);


        mTxtTotalGaji= (TextView) layoutInflater.findViewById(R.id.mTxtTotalGaji);
        mTxtNotif= (TextView) layoutInflater.findViewById(R.id.mTxtNotif);

        mTxtPinjaman= (TextView) layoutInflater.findViewById(R.id.mTxtPinjaman);
        mTxtKlaim= (TextView) layoutInflater.findViewById(R.id.mTxtKlaim);
        mTxtSisaPinjaman= (TextView) layoutInflater.findViewById(R.id.mTxtSisaPinjaman);

        mTxtCutiDiterima= (TextView) layoutInflater.findViewById(R.id.mTxtCutiDiterima);
        mTxtCutiMenunggu= (TextView) layoutInflater.findViewById(R.id.mTxtCutiMenunggu);
        mTxtCutiDitolak= (TextView) layoutInflater.findViewById(R.id.mTxtCutiDitolak);
        mTxtCutiTotal= (TextView) layoutInflater.findViewById(R.id.mTxtCutiTotal);

        mTxtLemburDiterima= (TextView) layoutInflater.findViewById(R.id.mTxtLemburDiterima);
        mTxtLemburMenunggu= (TextView) layoutInflater.findViewById(R.id.mTxtLemburMenunggu);
        mTxtLemburDitolak= (TextView) layoutInflater.findViewById(R.id.mTxtLemburDitolak);
        mTxtLemburTotal= (TextView) layoutInflater.findViewById(R.id.mTxtLemburTotal);

        mTxtKlaimDiterima= (TextView) layoutInflater.findViewById(R.id.mTxtKlaimDiterima);
        mTxtKlaimMenunggu= (TextView) layoutInflater.findViewById(R.id.mTxtKlaimMenunggu);
        mTxtKlaimDitolak= (TextView) layoutInflater.findViewById(R.id.mTxtKlaimDitolak);
        mTxtKlaimTotal= (TextView) layoutInflater.findViewById(R.id.mTxtKlaimTotal);

        mTxtLoanDiterima= (TextView) layoutInflater.findViewById(R.id.mTxtLoanDiterima);
        mTxtLoanMenunggu= (TextView) layoutInflater.findViewById(R.id.mTxtLoanMenunggu);
        mTxtLoanDitolak= (TextView) layoutInflater.findViewById(R.id.mTxtLoanDitolak);
        mTxtLoanTotal= (TextView) layoutInflater.findViewById(R.id.mTxtLoanTotal);
        img_cal = (ImageView) layoutInflater.findViewById(R.id.img_cal);
        // One non-cancelable progress dialog per created view, so the user cannot dismiss it while
        // a request runs. Each mGetDashboard call reuses it, and each result path and onDestroy
        // dismiss it.
        loading = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        ProgressHelper progressHelper = loading.getProgressHelper();
        progressHelper.setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);

        mLayoutNews.setOnClickListener(this);
        mLayoutCuti.setOnClickListener(this);
        mLayoutWarning.setOnClickListener(this);
        mLayoutOvertime.setOnClickListener(this);
        mLayoutSalary.setOnClickListener(this);
        mLayoutClaim.setOnClickListener(this);
        mLayoutPinjaman.setOnClickListener(this);
        mLayoutTelat.setOnClickListener(this);
        img_cal.setOnClickListener(this);
        // Reads the stored display name from the default SharedPreferences, or an empty string if
        // none is stored.
        String getUserName = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_nama), "");
        txtHaiName.setText(getUserName);
        // Hours 04 to 09 take this first greeting, 10 to 15 the second, 16 to 19 the third, and
        // every other hour (20 to 23 and 00 to 03) falls to the last branch. For example, "13"
        // matches the second branch and "02" reaches the else.
        if((currentDateTimeString1.equals("04")) || (currentDateTimeString1.equals("05")) ||(currentDateTimeString1.equals("06"))||  (currentDateTimeString1.equals("07")) || (currentDateTimeString1.equals("08")) ||(currentDateTimeString1.equals("09"))){
            txtWelcome.setText("Selamat Pagi,");
        }
        else if ((currentDateTimeString1.equals("10")) || (currentDateTimeString1.equals("11")) ||(currentDateTimeString1.equals("12"))|| (currentDateTimeString1.equals("13")) || (currentDateTimeString1.equals("14")) ||(currentDateTimeString1.equals("15"))){
            txtWelcome.setText("Selamat Siang,");
        }
        else if ((currentDateTimeString1.equals("16")) || (currentDateTimeString1.equals("17")) ||(currentDateTimeString1.equals("18"))|| (currentDateTimeString1.equals("19")) ){
            txtWelcome.setText("Selamat Sore,");
        }else {
            txtWelcome.setText("Selamat Malam,");
        }
        // Each time the view is built, the day-off search and date keys are blanked, flag and
        // idProses are set to "0" and status to "1". Any values stored under these keys start from
        // these defaults. apply() writes the change asynchronously.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                .putString(getResources().getString(R.string.pref_dayoff_search), "")
                .putString(getResources().getString(R.string.pref_dayoff_start), "")
                .putString(getResources().getString(R.string.pref_dayoff_end), "")
                .putString(getResources().getString(R.string.pref_dayoff_end1), "")
                .putString(getResources().getString(R.string.pref_dayoff_start1), "")
                .putString(getResources().getString(R.string.pref_dayoff_flag), "0")
                .putString(getResources().getString(R.string.pref_dayoff_idProses), "0")
                .putString(getResources().getString(R.string.pref_dayoff_status), "1")
                .apply();

        GRAdapter = new BirthdayDashboardAdapter(dataListGR, getActivity());
        // Declares that the RecyclerView's own size does not change when the adapter's contents
        // change.
        recyclerViewBirthaday.setHasFixedSize(true);
        // LinearLayoutManager's default orientation is vertical, whatever the variable name says,
        // which matches the vertical divider added below.
        RecyclerView.LayoutManager horizontalLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewBirthaday.setLayoutManager(horizontalLayoutManager);
        recyclerViewBirthaday.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        recyclerViewBirthaday.addItemDecoration(mDividerItemDecoration);
        recyclerViewBirthaday.setAdapter(GRAdapter);
        recyclerViewBirthaday.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerViewBirthaday, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        // Starts the first load as soon as the view is built.
        mGetDashboard();
        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    public void onRefresh() {
                        // Empties the birthday list and stops the swipe spinner at once, because
                        // the modal loading dialog shows progress instead. The content stays
                        // hidden until the next successful reply shows it again.
                        dataListGR.clear();
                        swiperefresh.setRefreshing(false);
                        llHai.setVisibility(View.GONE);
                        mLayoutMain.setVisibility(View.GONE);
                        mGetDashboard();
                    }
                }
        );
        return layoutInflater;
    }

    /**
     * Loads the dashboard in the background and applies the reply to the views. The call returns
     * right after queuing the request, and all view updates happen in the callback.
     */
    private void mGetDashboard() {
        try {
            // Shown first so that every later path, success or failure, has a dialog to dismiss.
            loading.show();
            // Initialize Token and connectivity
            final String Token = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getResources().getString(R.string.pref_token), "tes");
            // A new client and a new Retrofit instance are built on every call. The same constant,
            // in seconds, sets the connect, read and write timeouts.
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS);
            // The base URL comes from a string resource. The Gson converter maps the JSON body
            // onto ResponseDashboard.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(okHttpClientBuilder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface req = retrofit.create(RegisterAPIInterface.class);
            // The stored token is the only argument passed to the interface's mGetDashboard
            // method.
            Call<ResponseDashboard> Login = req.mGetDashboard(Token);
            // enqueue runs the request off the main thread, and Retrofit on Android delivers these
            // callbacks on the main thread, so they can update views directly.
            Login.enqueue(new Callback<ResponseDashboard>() {
                @Override
                public void onResponse(Call<ResponseDashboard> call, Response<ResponseDashboard> response) {
                    try {
                        // Dismissed before any check, so the dialog closes for every reply the
                        // server sends.
                        loading.dismiss();

                        // Failure has two levels. A non-2xx HTTP status goes to the outer else,
                        // and a 2xx reply with a non-zero errcode goes to the inner else. Both
                        // show the same error dialog.
                        if (response.isSuccessful()) {
                            long errcode = response.body().getErrCode();
                            response.body().getErrMessage();

                            if (errcode == 0) {
                                // Only the letter text is null-checked here. The nested dataLuar,
                                // dataDalam and section objects are dereferenced directly below,
                                // so a missing one throws and lands in the catch, which shows the
                                // error dialog.
                                if(response.body().getDataLuar().getDataDalam().getSurat().getSurat() != null){
                                    SPDesc.setText(response.body().getDataLuar().getDataDalam().getSurat().getSurat());
                                }
                                if (response.body().getDataLuar().getDataDalam().getNews() != null){
                                    // A news object with a null title or body shows an empty
                                    // string in that view instead.
                                    mTitleNews.setText(response.body().getDataLuar().getDataDalam().getNews().getTitle() != null ? response.body().getDataLuar().getDataDalam().getNews().getTitle() : "");

                                    mTxtNews.setText(response.body().getDataLuar().getDataDalam().getNews().getNews() != null ? response.body().getDataLuar().getDataDalam().getNews().getNews() : "");

                                }else {
                                    // With no news object, a placeholder title is shown and the
                                    // body is cleared.
                                    mTitleNews.setText("Tidak ada berita" );
                                    mTxtNews.setText("");

                                }
                                // The layout is revealed before the remaining fields are filled.
                                // If a later line throws, the layout stays visible with some
                                // values already updated, and the error dialog appears on top.
                                mLayoutMain.setVisibility(View.VISIBLE);
                                llHai.setVisibility(View.VISIBLE);
                                // Groups digits in threes using the locale's grouping separator
                                // and shows no decimals. In an English locale, 1234567 gives
                                // "1,234,567" and 1234.6 rounds to "1,235".
                                DecimalFormat formatter = new DecimalFormat("#,###,###");
                                // String concatenation turns a null count into the text "null"
                                // instead of throwing, unlike the toString() calls further down.
                                mTxtApprove.setText("Disetujui : "+response.body().getDataLuar().getDataDalam().getCuti().getDisetujui() );
                                mTxtWait.setText("Menunggu : "+response.body().getDataLuar().getDataDalam().getCuti().getMenunggu() );
                                mTxtReject.setText("Ditolak : "+response.body().getDataLuar().getDataDalam().getCuti().getDitolak() );

                                mTxtLembur1.setText("Disetujui : "+response.body().getDataLuar().getDataDalam().getLembur().getDisetujui() );
                                mTxtLembur2.setText("Menunggu : "+response.body().getDataLuar().getDataDalam().getLembur().getMenunggu() );
                                mTxtLembur3.setText("Ditolak : "+response.body().getDataLuar().getDataDalam().getLembur().getDitolak());

                                // toString() throws if the letter total is null, which sends
                                // control to the catch.
                                mTxtTotalSurat.setText(response.body().getDataLuar().getDataDalam().getSurat().getTotal().toString() );
                                mTxtSurat.setText(response.body().getDataLuar().getDataDalam().getSurat().getSurat());

                                // DecimalFormat.format throws IllegalArgumentException for a null
                                // amount, so a missing salary or claim value ends the update here
                                // and the error dialog is shown.
                                mTxtTotalGaji.setText("Total Gaji Rp "+formatter.format(response.body().getDataLuar().getDataDalam().getGaji().getRemunerationNominalID()));
                                mTxtKlaim.setText("Pengajuan Klaim Rp "+formatter.format(response.body().getDataLuar().getDataDalam().getPengajuan().getKlaim() ) );
                                mTxtPinjaman.setText("Pengajuan Pinjaman Rp "+formatter.format(response.body().getDataLuar().getDataDalam().getPengajuan().getPinjaman() ) );

                                mTxtNotif.setText(response.body().getDataLuar().getDataDalam().getGaji().getNotifikasi());
                                mTxtCutiDiterima.setText(response.body().getDataLuar().getDataDalam().getCuti().getDisetujui().toString());
                                mTxtCutiMenunggu.setText(response.body().getDataLuar().getDataDalam().getCuti().getMenunggu().toString());
                                mTxtCutiDitolak.setText(response.body().getDataLuar().getDataDalam().getCuti().getDitolak().toString());
                                // The leave total is concatenated with a day suffix, so a null
                                // total prints as "null hari" instead of throwing.
                                mTxtCutiTotal.setText(response.body().getDataLuar().getDataDalam().getCuti().getTotal() +" hari" );

                                mTxtLemburDiterima.setText(response.body().getDataLuar().getDataDalam().getLembur().getDisetujui().toString());
                                mTxtLemburMenunggu.setText(response.body().getDataLuar().getDataDalam().getLembur().getMenunggu().toString());
                                mTxtLemburDitolak.setText(response.body().getDataLuar().getDataDalam().getLembur().getDitolak().toString());


                                mTxtKlaimDiterima.setText("Rp "+formatter.format(response.body().getDataLuar().getDataDalam().getPengajuan().getKlaim()));
                                mTxtKlaimMenunggu.setText("Rp "+formatter.format(response.body().getDataLuar().getDataDalam().getPengajuan().getKlaim()));
                                mTxtKlaimDitolak.setText("Rp "+formatter.format(response.body().getDataLuar().getDataDalam().getPengajuan().getKlaim()));
                                mTxtKlaimTotal.setText("Rp "+formatter.format((response.body().getDataLuar().getDataDalam().getPengajuan().getKlaim().doubleValue()+response.body().getDataLuar().getDataDalam().getPengajuan().getKlaim().doubleValue()+response.body().getDataLuar().getDataDalam().getPengajuan().getKlaim().doubleValue())));

                                mTxtLoanDiterima.setText("Rp "+formatter.format(response.body().getDataLuar().getDataDalam().getPengajuan().getPinjaman()));
                                mTxtLoanMenunggu.setText("Rp "+formatter.format(response.body().getDataLuar().getDataDalam().getPengajuan().getPinjaman()));
                                mTxtLoanDitolak.setText("Rp "+formatter.format(response.body().getDataLuar().getDataDalam().getPengajuan().getPembayaran()));
                                mTxtLoanTotal.setText("Rp "+formatter.format((response.body().getDataLuar().getDataDalam().getPengajuan().getPinjaman().doubleValue()+response.body().getDataLuar().getDataDalam().getPengajuan().getPinjaman().doubleValue()+response.body().getDataLuar().getDataDalam().getPengajuan().getPinjaman().doubleValue())));

                                // Remaining loan is the loan amount minus the payments. For
                                // example, 5000000 minus 1250000 gives "Rp 3,750,000", and a
                                // negative result prints with a leading minus sign.
                                mTxtSisaPinjaman.setText("Rp "+formatter.format(response.body().getDataLuar().getDataDalam().getPengajuan().getPinjaman().doubleValue() - response.body().getDataLuar().getDataDalam().getPengajuan().getPembayaran().doubleValue()));
                                // Has its own try, so a failure in the overtime total leaves that
                                // one view unchanged while the lateness and birthday steps still
                                // run.
                                try {
                                    // The overtime total in minutes is split by integer division
                                    // and remainder. For example, 135 gives 2 hours and 15
                                    // minutes, with 135 shown as the total.
                                    long duration = response.body().getDataLuar().getDataDalam().getLembur().getTotal()/60L;
                                    long minutes = response.body().getDataLuar().getDataDalam().getLembur().getTotal()%60L;
                                    long TImes = response.body().getDataLuar().getDataDalam().getLembur().getTotal();
                                    mTxtLemburTotal.setText(duration+" jam "+minutes+" menit ( Total "+formatter.format(TImes)+" menit )");
                                }catch (Exception e){}
                                try {
                                    // Lateness is handled in floating point and then cut to int.
                                    // For example, 125.0 gives 125/60.0 = 2.08, shown as 2, and
                                    // 125%60.0 = 5.0, shown as 5. A fractional value such as 90.5
                                    // shows 1 hour 30 minutes and a total of 90, because intValue
                                    // drops the fraction.
                                    Double durationT = response.body().getDataLuar().getDataDalam().getTotalTerlambat()/60.0;
                                    Double minutesT = response.body().getDataLuar().getDataDalam().getTotalTerlambat()%60.0;
                                    Double TImesT = response.body().getDataLuar().getDataDalam().getTotalTerlambat();

                                    int hoursT = durationT.intValue();
                                    int minuteT = minutesT.intValue();
                                    int TimesZT = TImesT.intValue();

                                    mTxtTotalTelat.setText(hoursT+" jam "+minuteT+" menit ( Total "+formatter.format(TimesZT)+" menit )");
                                }catch (Exception e){}

                                // The server list replaces the contents of the list object the
                                // adapter holds, so notifyDataSetChanged is enough to redraw it. If
                                // getEmployees() returns null, addAll throws, and the outer catch
                                // shows the error dialog.
                                dataListGR.clear();
                                dataListGR.addAll(response.body().getDataLuar().getDataDalam().getEmployees());
                                GRAdapter.notifyDataSetChanged();
                                // A non-empty birthday list hides the no-birthday text and its
                                // view. An empty list shows both.
                                if(response.body().getDataLuar().getDataDalam().getEmployees().size()>0) {
                                    txtNoBirthday.setVisibility(View.GONE);
                                    vwNoBirthday.setVisibility(View.GONE);

                                }
                                else{
                                    txtNoBirthday.setVisibility(View.VISIBLE);
                                    vwNoBirthday.setVisibility(View.VISIBLE);

                                }
                            } else {
                                // Wrapped in its own try so an exception while dismissing or
                                // showing the dialog cannot escape the callback.
                                try {
                                    loading.dismiss();
                                    // getActivity() returns null once the fragment is detached,
                                    // which can happen before a slow reply arrives. In that case
                                    // no dialog is shown.
                                    if(getActivity() != null)
                                        messageDialog.mShowMessageError(getActivity(), "GAGAL", "");
                                }catch (Exception e){}
                            }
                        } else {
                            try {
                                loading.dismiss();
                                if(getActivity() != null)
                                    messageDialog.mShowMessageError(getActivity(), "GAGAL", "");
                            }catch (Exception e){}
                        }
                    }catch (Exception e){
                        // Catches any exception from reading the reply above, such as a null
                        // section or an unformattable amount, and reports it like any other
                        // failure.
                        try {
                            loading.dismiss();
                            if(getActivity() != null)
                                messageDialog.mShowMessageError(getActivity(), "GAGAL", "");
                        }catch (Exception d){}
                    }
                }

                @Override
                public void onFailure(Call<ResponseDashboard> call, Throwable t) {
                    // Called for network errors, timeouts and body conversion failures, where no
                    // HTTP response is available.
                    try {
                        loading.dismiss();
                        if(getActivity() != null)
                            messageDialog.mShowMessageError(getActivity(), "GAGAL", "");
                    }catch (Exception e){}
                }
            });
        }catch (Exception e){
            // Covers failures while building the request synchronously. For example,
            // Retrofit.Builder rejects an invalid base URL with an IllegalArgumentException.
            try {
                loading.dismiss();
                if(getActivity() != null)
                    messageDialog.mShowMessageError(getActivity(), "GAGAL", "");
            }catch (Exception d){}
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Overwrites the token, email and password entries with empty strings. It uses literal key
     * names instead of the string-resource keys used elsewhere in this file, and apply() saves the
     * change asynchronously.
     */
    public void mClearPreferences(){
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putString("pref_token", "")
                .putString("pref_email", "")
                .putString("pref_password", "")
                .apply();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id, with each registered tile opening its own activity.
        // An id matching no branch does nothing.
        if(view.getId() == R.id.mLayoutNews){
            startActivity( new Intent(getContext(), NewsActivity.class));
        } else if(view.getId() == R.id.mLayoutCuti){
            startActivity( new Intent(getContext(), ListCutiActivity.class));
        } else if(view.getId() == R.id.mLayoutWarning){
            startActivity( new Intent(getContext(), WarningLetterActivity.class));
        } else if(view.getId() == R.id.mLayoutOvertime) {
            startActivity(new Intent(getContext(), OvertimeActivity.class));
        } else if(view.getId() == R.id.mLayoutSalary || (view.getId() == R.id.mLayoutSalary)  ) {
            startActivity(new Intent(getContext(), SalaryActivity.class));
        } else if(view.getId() == R.id.mLayoutClaim ) {
              startActivity(new Intent(getContext(), ClaimActivity.class));
        } else if(view.getId() == R.id.mLayoutPinjaman ) {
            startActivity(new Intent(getContext(), LoanActivity.class));
        }else if(view.getId() == R.id.mLayoutTelat ) {
            startActivity(new Intent(getContext(), AttendanceActivity.class));
        }else if(view.getId() == R.id.img_cal ) {
            // Copies the signed-in employee id, or an empty string, into the employee-view
            // preference, so that key holds the user's own id when ListHolidayActivity starts.
            String getEmpID = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getResources().getString(R.string.pref_employeeid), "");
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                    .putString(getResources().getString(R.string.pref_employeeid_view),getEmpID).apply();
            startActivity(new Intent(getContext(), ListHolidayActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the progress dialog if it is still showing, so it does not outlive the fragment.
        loading.dismiss();
    }
}

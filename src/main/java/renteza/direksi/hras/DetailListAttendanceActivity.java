/*
 * Shows one employee's attendance records for a single date as a list, with a running total of
 * late minutes above it. The employee arrives as JSON in the "detail" extra, and onCreate decodes
 * it, builds the list and a blocking progress dialog, then calls fetchDetailSummary. That fetch
 * sends employeeID and dateFilter to the API, appends the returned records to the shared results
 * list and renders the late total. Swipe refresh and onUserSelectValue replace the list and
 * adapter and fetch again. Tapping a row, the previous-month row or the search menu item first
 * writes preference flags, then opens another screen with JSON in its "detail" extra.
 */
package renteza.direksi.hras;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.adapter.AttendanceAdapter;
import renteza.direksi.hras.fragment.CreateCutiFragment;
import renteza.direksi.hras.model.DataAttendance;
import renteza.direksi.hras.model.DataEmployee;
import renteza.direksi.hras.model.ResponseDataAttendance;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.TypefaceUtil;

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

/**
 * Acts as its own swipe-refresh listener, so pulling down the list runs onRefresh; it also
 * implements View.OnClickListener for the two floating-button ids handled in onClick.
 */
public class DetailListAttendanceActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private final static String TAG = ListCutiActivity.class.getSimpleName();

    RecyclerView recyclerView;
    /**
     * Backs the list adapter and the row click lookup; fetches append to it, while refresh and
     * date selection swap in a new list.
     */
    private List<DataAttendance> results = new ArrayList<DataAttendance>();
    SweetAlertDialog loading;
    SwipeRefreshLayout swiperefresh;
    TextView txtEmptyList;
    private Filter filter;
    private MessageDialog messageDialog;
    /**
     * Reset to 1 before each fresh load and incremented after each non-empty successful fetch.
     */
    Integer pageNumber=1;
    private AttendanceAdapter cutiAdapter;
    /**
     * Guards the scroll trigger so that a second page load does not start while one is pending.
     */
    boolean isLoading=false;
    private LinearLayout llFilterDate;
    private LinearLayout llPreviousMonth;

    /**
     * Holds a callback handed in by other code; the two setFragmentRefreshListener overloads are
     * told apart only by their argument type.
     */
    private EmployeActivity.FragmentRefreshListener1 fragmentRefreshListener1;

    public EmployeActivity.FragmentRefreshListener1 getFragmentRefreshListener1() {
        return fragmentRefreshListener1;
    }

    public void setFragmentRefreshListener(EmployeActivity.FragmentRefreshListener1 fragmentRefreshListener1)
    {
        this.fragmentRefreshListener1 = fragmentRefreshListener1;
    }
    private EmployeActivity.FragmentRefreshListener2 fragmentRefreshListener2;

    public EmployeActivity.FragmentRefreshListener2 getFragmentRefreshListener2() {
        return fragmentRefreshListener2;
    }

    public void setFragmentRefreshListener(EmployeActivity.FragmentRefreshListener2 fragmentRefreshListener1)
    {
        this.fragmentRefreshListener2 = fragmentRefreshListener1;
    }

    private ProgressBar load;
    private TextView txtLate;
    private TextView txtTitleTelat;

    public interface FragmentRefreshListener1{
        void onRefresh();
    }

    public interface FragmentRefreshListener2{
        void onRefresh();
    }
    /**
     * Decoded from the intent in onCreate; later code reads its employee ID and names without a
     * null check, so the "detail" extra must hold a valid employee JSON.
     */
    DataEmployee dataEmployee;

    /**
     * Builds the screen, wires the clicks and starts the first fetch; the progress dialog is shown
     * here and dismissed only by the fetch's callbacks or its catch block.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_attendance);

        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String data= getIntent().getStringExtra("detail");
        dataEmployee = new Gson().fromJson(data, DataEmployee.class);
        // The bar title is the employee's first and last name joined by a space and set in bold
        // over its whole length.
        SpannableStringBuilder SS = new SpannableStringBuilder(dataEmployee.getFirstName()+" "+dataEmployee.getLastName());
        SS.setSpan(new StyleSpan(Typeface.BOLD), 0, SS.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);
        messageDialog = new MessageDialog();
        swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        txtTitleTelat = (TextView) findViewById(R.id.txtTitleTelat);
        txtTitleTelat.setText("Total terlambat bulan berjalan");
        txtLate = (TextView) findViewById(R.id.txtLate);
        txtEmptyList = (TextView) findViewById(R.id.textNoInternet);
        llPreviousMonth = (LinearLayout) findViewById(R.id.llPreviousMonth);
        llFilterDate = (LinearLayout) findViewById(R.id.llFilterDate);
        // The late-total row stays hidden until a fetch returns at least one record.
        llFilterDate.setVisibility(View.GONE);
        load = (ProgressBar) findViewById(R.id.loading);
        load.setVisibility(View.GONE);
        // Stores the day-off flag and this employee's ID in default preferences before opening the
        // history screen, so that screen can read them as well as the JSON extra.
        llPreviousMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .edit()
                        .putString(getResources().getString(R.string.pref_dayoff_flag),"1")
                        .putString(getResources().getString(R.string.pref_employeeid_view),dataEmployee.getEmployeeID().toString())
                        .apply();

                Intent intent=new Intent(getApplicationContext(), HistoryAttendanceActivity.class);
                intent.putExtra("detail", new Gson().toJson(dataEmployee));
                startActivity(intent);
            }
        });
        swiperefresh.setOnRefreshListener(this);
        loading = new SweetAlertDialog(DetailListAttendanceActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);
        loading.show();
        // pageNumber is reset and the adapter is built over the same results list that the fetch
        // later fills.
        pageNumber = 1;
        cutiAdapter = new AttendanceAdapter(results, getApplicationContext());
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(),DividerItemDecoration.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(getApplicationContext(),DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(cutiAdapter);
        // A tap looks up the record by its adapter position in results, so that list and the
        // adapter's data must stay in step.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
               DataAttendance data= results.get(position);
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .edit()
                        .putString(getResources().getString(R.string.pref_dayoff_flag),"1")
                        .apply();
               Intent intent = new Intent(getApplicationContext(), DetailAttendancesActivity.class);
                intent.putExtra("detail",new Gson().toJson(data));
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // First load; the date used comes from the stored start preference if set, otherwise
        // today.
        fetchDetailSummary();
    }

    /**
     * Adds a scroll listener that asks for another page once the last row is fully visible.
     */
    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading) {
                    // The last-row test compares against results.size() - 1; with an empty list
                    // both sides are -1, since RecyclerView reports NO_POSITION as -1 when no item
                    // is visible.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == results.size() - 1) {
                        // A remainder means the last page was short, so nothing more is loaded;
                        // for example with a page size of 10, 20 rows trigger a load and 23 do
                        // not, and 0 rows also count as a multiple.
                        if (results.size() % Integer.parseInt(getResources().getString(R.string.count_paging)) > 0) {

                        } else {
                            loadMore();
                            // isLoading is cleared only by a successful non-empty fetch, so after
                            // an empty or failed load this trigger stays off.
                            isLoading = true;

                        }
                    }

                }
            }
        });
    }
    /**
     * Appends a null placeholder row, waits 2000 ms on the main thread's handler, removes it and
     * then fetches.
     */
    private void loadMore() {
        results.add(null);
        cutiAdapter.notifyItemInserted(results.size() - 1);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //remove progress item
                results.remove(results.size() - 1);
                // After the removal the list size equals the index the placeholder held, which is
                // the position reported as removed.
                int scrollPosition = results.size();
                cutiAdapter.notifyItemRemoved(scrollPosition);
                fetchDetailSummary();

            }
        }, 2000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }



    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Home closes the screen; the search item repeats the previous-month action, writing the same
     * two preferences and opening the history screen with the employee JSON.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_search:

                PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .edit()
                        .putString(getResources().getString(R.string.pref_dayoff_flag),"1")
                        .putString(getResources().getString(R.string.pref_employeeid_view),dataEmployee.getEmployeeID().toString())
                        .apply();

                Intent intent=new Intent(getApplicationContext(), HistoryAttendanceActivity.class);
                intent.putExtra("detail", new Gson().toJson(dataEmployee));
                startActivity(intent);
                return  true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Clears the list by assigning a new ArrayList and a new adapter built over it; the row click
     * and the fetch both read the results field, so list and adapter are replaced together before
     * fetching.
     */
    @Override
    public void onRefresh() {
        llFilterDate.setVisibility(View.GONE);
        loading.show();
        pageNumber = 1;
        results = new ArrayList<DataAttendance>();
        cutiAdapter = new AttendanceAdapter(results, getApplicationContext());
        recyclerView.setAdapter(cutiAdapter);
        // The swipe spinner is stopped at once, and the progress dialog shown above covers the
        // wait instead.
        swiperefresh.setRefreshing(false);
        fetchDetailSummary();
    }

    /**
     * Closes the screen with a custom transition before handing the press to the superclass.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
        super.onBackPressed();

    }
    /**
     * Loads attendance for the employee and date and updates the list and late total; every
     * outcome path ends by dismissing the progress dialog.
     */
    private void fetchDetailSummary() {
        try {
            // The token defaults to an empty string when none is stored and is passed to the API
            // call as is.
            String token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getString(getResources().getString(R.string.pref_token), "");
            final Map<String, String> guestParam = new HashMap<>();
            guestParam.put("employeeID",dataEmployee.getEmployeeID().toString());

            // A non-empty pref_dayoff_start value is used as the date filter; otherwise the
            // current day is formatted with the yyyy-MM-dd pattern in the device time zone.
            if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getString(getResources().getString(R.string.pref_dayoff_start),"").isEmpty()){
                guestParam.put("dateFilter",PreferenceManager.getDefaultSharedPreferences(
                        getApplicationContext()).getString(
                        getResources().getString(R.string.pref_dayoff_start), ""));
            }else{
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                String taskTime = format1.format(cal.getTime());
                guestParam.put("dateFilter",taskTime);
            }
            // A new Retrofit client with a Gson converter is built on each call from the base_url
            // resource.
            RegisterAPIInterface APIService = new Retrofit.Builder().baseUrl(getResources().getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build().create(RegisterAPIInterface.class);
            APIService.getAttendanceHariIni(token,guestParam).enqueue(new Callback<ResponseDataAttendance>() {
                @Override
                public void onResponse(Call<ResponseDataAttendance> call, Response<ResponseDataAttendance> response) {
                    // Only HTTP success reaches the body checks; other status codes show a long
                    // Snackbar and leave the list as it was.
                    if (response.isSuccessful()) {
                        recyclerView.setVisibility(View.VISIBLE);
                        // An errCode other than 0 counts as a server-side failure and shows the
                        // error dialog.
                        if (response.body().getErrCode() == 0) {
                            try {
                                // An empty result shows the empty-list text and a zero late
                                // total.
                                if (response.body().getData().size()>0){
                                    // Sums lateTimeInMinute over the records flagged as late only;
                                    // records not flagged add nothing even if they carry minutes.
                                    double minute=0;
                                    for (int i=0;i<response.body().getData().size();i++){

                                        if (response.body().getData().get(i).getIsLate()){
                                            minute = minute+response.body().getData().get(i).getLateTimeInMinute();
                                        }


                                    }
                                    // The total splits into whole hours and leftover minutes: 135
                                    // minutes gives hours 2.25, truncated to 2, and 135 % 60 = 15,
                                    // shown as "2 jam 15 menit ( Total 135 menit )"; seconds holds
                                    // the same total minutes.
                                    Double hours=minute/60;
                                    Double minutes=minute%60;
                                    Double seconds=minute;
                                    int hour =hours.intValue();
                                    int minute1=minutes.intValue();
                                    int second1=seconds.intValue();
                                    txtLate.setText(hour+" jam "+minute1+" menit ( Total "+second1+" menit )");
                                    llFilterDate.setVisibility(View.VISIBLE);
                                    // Records are appended, not replaced, so a caller that wants a
                                    // fresh list must swap results and the adapter first, as
                                    // onRefresh does.
                                    results.addAll(response.body().getData());
                                            /* Notify to Adapter Data Changed */
                                    cutiAdapter.notifyDataSetChanged();
                                    pageNumber++;
                                    isLoading = false;
                                    loading.dismiss();
                                    txtEmptyList.setVisibility(View.GONE);

                                }else{
                                    // On an empty result the late text shows zeros, the empty-list
                                    // text appears, and the records already in results stay.
                                    txtLate.setText(0+" jam "+0+" menit ( Total "+0+" menit )");
                                    txtEmptyList.setVisibility(View.VISIBLE);
                                }

                                loading.dismiss();
                            }catch (Exception ex){
                                messageDialog.mShowMessageError(DetailListAttendanceActivity.this, "GAGAL",getResources().getString(R.string.loading_error));
                                loading.dismiss();
                            }

                        }else{
                            messageDialog.mShowMessageError(DetailListAttendanceActivity.this, "GAGAL",getResources().getString(R.string.loading_error));
                            loading.dismiss();
                        }
                    } else {
                        loading.dismiss();
                        Snackbar snackbar = Snackbar.make(getWindow().getDecorView(), R.string.loading_error, Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }

                }

                // A network or conversion failure shows the error dialog and keeps the list
                // visible with whatever it already held.
                @Override
                public void onFailure(Call<ResponseDataAttendance> call, Throwable t) {
                    loading.dismiss();
                    recyclerView.setVisibility(View.VISIBLE);
                    messageDialog.mShowMessageError(DetailListAttendanceActivity.this, "GAGAL",getResources().getString(R.string.loading_error));

                }
            });
        }catch (Exception ex){
            loading.dismiss();
            recyclerView.setVisibility(View.VISIBLE);
            messageDialog.mShowMessageError(DetailListAttendanceActivity.this, "GAGAL",getResources().getString(R.string.loading_error));

        }


    }


    /**
     * Both floating button ids open the same dialog fragment with an empty argument bundle.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.material_design_android_floating_action_menu){
            FragmentManager fm = getFragmentManager();
            CreateCutiFragment dialogFragment = new CreateCutiFragment ();
            Bundle bundle = new Bundle();
            dialogFragment.setArguments(bundle);
            dialogFragment.show(fm, "Image Dialog");
        }else if (v.getId()==R.id.fab){
            FragmentManager fm = getFragmentManager();
            CreateCutiFragment dialogFragment = new CreateCutiFragment ();
            Bundle bundle = new Bundle();
            dialogFragment.setArguments(bundle);
            dialogFragment.show(fm, "Image Dialog");
        }
    }


    /**
     * Reloads from page 1 with a new list and adapter; the date used is whatever
     * fetchDetailSummary reads from preferences, since dateStart itself is not read here.
     */
    public void onUserSelectValue(String dateStart) {
        loading.show();
        pageNumber=1;
        results  = new ArrayList<>();
        cutiAdapter = new AttendanceAdapter(results, getApplicationContext());
        recyclerView.setAdapter(cutiAdapter);
        swiperefresh.setRefreshing(false);
        fetchDetailSummary();
    }
}

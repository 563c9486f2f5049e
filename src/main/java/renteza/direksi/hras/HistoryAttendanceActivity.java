/*
 * Shows one employee's attendance records for a period, with their total lateness, in a
 * swipe-to-refresh list. onCreate decodes the employee from the "detail" intent extra, wires the
 * views and adapter over the shared `results` list, shows a blocking progress dialog and calls
 * fetchDetailSummary. fetchDetailSummary sends the employee ID and a date filter (a stored
 * preference, or today) to the server through Retrofit. A successful non-empty reply sums the late
 * minutes, shows them as hours and minutes, and appends the rows to `results`. Refresh and value
 * selection replace the list and adapter and fetch again; tapping a row opens its detail screen.
 */
package renteza.direksi.hras;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
 * Acts as its own swipe-refresh listener; onClick opens the leave-creation dialog for either of
 * two button ids.
 */
public class HistoryAttendanceActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener
{
    // Log tag
    private static final String TAG = ListCutiActivity.class.getSimpleName();

    private ProgressBar load;
    DataEmployee dataEmployee;
    /**
     * Starts at 1, is reset to 1 on every reload, and goes up by one after each successful
     * non-empty response.
     */
    Integer pageNumber = 1;
    /**
     * Guards the scroll listener against queuing a second load; it is set after loadMore starts
     * and cleared only when a non-empty page arrives.
     */
    boolean isLoading = false;
    RecyclerView recyclerView;
    private EmployeActivity.FragmentRefreshListener1 fragmentRefreshListener1;
    private EmployeActivity.FragmentRefreshListener2 fragmentRefreshListener2;
    public EmployeActivity.FragmentRefreshListener1 getFragmentRefreshListener1() {
        return fragmentRefreshListener1;
    }
    /**
     * This overload and the next share a name and differ only by parameter type, so the argument's
     * interface type selects which field is set.
     */
    public void setFragmentRefreshListener(EmployeActivity.FragmentRefreshListener1 fragmentRefreshListener1) {
        this.fragmentRefreshListener1 = fragmentRefreshListener1;
    }
    public EmployeActivity.FragmentRefreshListener2 getFragmentRefreshListener2() {
        return fragmentRefreshListener2;
    }
    public void setFragmentRefreshListener(EmployeActivity.FragmentRefreshListener2 fragmentRefreshListener2) {
        this.fragmentRefreshListener2 = fragmentRefreshListener2;
    }

    private AttendanceAdapter cutiAdapter;
    /**
     * One list is shared by the adapter, the row-click listener and the response callback; reloads
     * replace it with a new instance rather than clearing it.
     */
    private List<DataAttendance> results = new ArrayList<>();
    private MessageDialog messageDialog;
    private TextView txtTitleTelat;
    private TextView txtLate;
    TextView txtEmptyList;
    private LinearLayout llFilterDate;
    private LinearLayout llPreviousMonth;
    private View vwllPreviousMonth;
    private Filter filter;
    SweetAlertDialog loading;

    public interface FragmentRefreshListener2
    {
        void onRefresh();
    }

    public interface FragmentRefreshListener1
    {
        void onRefresh();
    }

    SwipeRefreshLayout swiperefresh;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_attendance);

        if (getSupportActionBar() != null)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {

                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Gson returns null when the extra is missing; the later getEmployeeID call then throws
        // inside fetchDetailSummary's try and shows the error dialog.
        dataEmployee = new Gson().fromJson(getIntent().getStringExtra("detail"),
                DataEmployee.class);

        // set toolbar title
        SpannableStringBuilder sb = new SpannableStringBuilder(getResources().getString(R.string.history_attendance));
        final StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD); // Span to make text bold
        sb.setSpan(bss, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // make the whole title bold
        getSupportActionBar().setTitle(sb);


        messageDialog = new MessageDialog();
        swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        txtTitleTelat=(TextView) findViewById(R.id.txtTitleTelat);
        // Fixed caption for the lateness total that the response handler writes into txtLate.
        txtTitleTelat.setText("Total terlambat bulan lalu");
        txtLate=(TextView) findViewById(R.id.txtLate);
        txtEmptyList = (TextView) findViewById(R.id.textNoInternet);
        llPreviousMonth=(LinearLayout) findViewById(R.id.llPreviousMonth);
        // The previous-month row, its divider, the date filter bar and the inline progress bar
        // start hidden; only llFilterDate is shown again, after data arrives.
        llPreviousMonth.setVisibility(View.GONE);
        llFilterDate=(LinearLayout) findViewById(R.id.llFilterDate);
        llFilterDate.setVisibility(View.GONE);
        load=(ProgressBar) findViewById(R.id.loading);
        load.setVisibility(View.GONE);
        vwllPreviousMonth=(View) findViewById(R.id.vwllPreviousMonth);
        vwllPreviousMonth.setVisibility(View.GONE);

        swiperefresh.setOnRefreshListener(this);
        // Non-cancelable progress dialog shown before the first fetch; each callback path of
        // fetchDetailSummary dismisses it.
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);
        loading.show();
        pageNumber = 1;
        // The adapter holds the list reference, so rows added to `results` appear after a notify
        // call.
        cutiAdapter = new AttendanceAdapter(results, getApplicationContext());
        recyclerView.setHasFixedSize(true);
        // vertical RecyclerView
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration horizontalDecoration = new DividerItemDecoration(getApplicationContext(),
                DividerItemDecoration.VERTICAL);
        DividerItemDecoration verticalDecoration = new DividerItemDecoration(getApplicationContext(),
                DividerItemDecoration.VERTICAL);
        // Only this decoration, given the custom divider drawable, is attached to the list.
        Drawable horizontalDivider = ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider);
        verticalDecoration.setDrawable(horizontalDivider);
        recyclerView.addItemDecoration(verticalDecoration);
        recyclerView.setAdapter(cutiAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Reads the `results` field at tap time, so after a reload it indexes the current
                // list, not the one from onCreate.
                final DataAttendance cuti = results.get(position);
                // The flag preference is written before the detail screen starts, and the tapped
                // record goes to it as JSON under the same "detail" key this screen reads.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .edit()
                        .putString(getResources().getString(R.string.pref_dayoff_flag), "1")
                        .apply();

                Intent detailIntent = new Intent(getApplicationContext(), DetailAttendancesActivity.class);
                detailIntent.putExtra("detail", new Gson().toJson(cuti));
                startActivity(detailIntent);
            }

            @Override
            public void onLongClick(View view, int position)
            {

            }
        }));

        // The first load goes through the same method used by refresh and loadMore.
        fetchDetailSummary();
    }

    /**
     * Adds a scroll listener that starts loadMore when the last row is fully visible, no load is
     * pending, and the list length is an exact multiple of the page size.
     */
    private void initScrollListener()
    {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged( @NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading)
                {
                    // The null check covers a list without a LinearLayoutManager; comparing with
                    // size()-1 means the final row must be fully on screen.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == results.size()-1)
                    {
                        // The remainder tests whether the last page was full; were the page size
                        // 10, 20 rows give 0.0 and load more, while 23 give 3.0, a short page, and
                        // nothing happens.
                        double x = (double)results.size() % Integer.parseInt(getResources().getString(R.string.count_paging));
                        if(x > 0.0){

                        }else{
                            //bottom of list!
                            loadMore();
                            // loadMore only posts a delayed task, so setting the flag right after
                            // still blocks further triggers before the fetch runs.
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    private void loadMore()
    {
        // Appends a null placeholder row at the end for the adapter to draw while waiting.
        results.add(null);
        cutiAdapter.notifyItemInserted(results.size() -1);

        Handler handler = new Handler();
        // After 2000 ms the placeholder is removed; since it was last, the list size after removal
        // is its old index, e.g. 21 rows drop to 20 and index 20 is notified.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {

                //Remove loading item
                results.remove(results.size() -1);
                int scrollPosition = results.size();
                cutiAdapter.notifyItemRemoved(scrollPosition);
                //Load data
                fetchDetailSummary();

            }
        }, 2000);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh()
    {
        loading.show();
        llFilterDate.setVisibility(View.GONE);
        pageNumber = 1;
        // A new list and adapter replace the old ones, so stale rows and their positions are
        // dropped at once; the click listener and callbacks read the fields and follow the swap.
        results = new ArrayList<>();
        cutiAdapter = new AttendanceAdapter(results, getApplicationContext());
        recyclerView.setAdapter(cutiAdapter);
        // Only hides the pull-to-refresh spinner; the progress dialog shown above stays up until
        // the request completes.
        swiperefresh.setRefreshing(false);
        fetchDetailSummary();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
        super.onBackPressed();
    }

    private void fetchDetailSummary()
    {
        try{
            // Falls back to an empty token when none is stored; it is passed unchanged to the API
            // call.
            String myToken = (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.pref_token), ""));

            Map<String, String> params = new HashMap<String, String>();
            params.put("employeeID", dataEmployee.getEmployeeID().toString());


            // A stored day-off start preference takes priority as the date filter; otherwise
            // today's date in year-month-day form is used.
            if(!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.pref_dayoff_start), "").isEmpty()){
                params.put("dateFilter", PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.pref_dayoff_start), ""));
            }else
            {
                Calendar calendar = Calendar.getInstance();
                params.put("dateFilter", new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
            }

            // A new Retrofit client is built for each fetch, using the base URL resource and Gson
            // to parse the response.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            // prepare call in Retrofit 2.0

            final RegisterAPIInterface apiInterface = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseDataAttendance> call = apiInterface.getAttendanceLastMonth(myToken, params);


            // Retrofit runs enqueue off the main thread and invokes these callbacks on the Android
            // main thread, so views can be updated directly.
            call.enqueue(new Callback<ResponseDataAttendance>()
            {
                @Override
                public void onResponse(Call<ResponseDataAttendance> call, Response<ResponseDataAttendance> response)
                {
                    // isSuccessful covers HTTP 2xx; other codes only show a Snackbar.
                    if (response.isSuccessful())
                    {
                        recyclerView.setVisibility(View.VISIBLE);
                        // An error code of 0 in the body marks success at the application level;
                        // anything else shows the error dialog.
                        if (response.body().getErrCode() == 0L)
                        {
                            try
                            {
                                // Exceptions from a null body, a null data list or null fields
                                // fall to the inner catch below.
                                if (response.body().getData().size() > 0)
                                {
                                    double totalMinute = 0.0;
                                    // Only records flagged late add their minutes; the total
                                    // covers just this response and replaces any earlier text.
                                    for (int i = 0; i < response.body().getData().size(); i++ )
                                        if(response.body().getData().get(i).getIsLate())
                                        {
                                            totalMinute = totalMinute + response.body().getData().get(i).getLateTimeInMinute();
                                        }

                                    // The hours value is truncated and the remainder is the
                                    // minutes; for example, 135 minutes give 2.25 → 2 and 15,
                                    // shown as "2 jam 15 menit ( Total 135 menit )".
                                    Double valHour = (double) totalMinute / 60;
                                    Double valMinute = (double) totalMinute % 60;
                                    Double valueM = (double) totalMinute;


                                    int valueH=valHour.intValue();
                                    int valueMi=valMinute.intValue();
                                    int valueTotal=valueM.intValue();


                                    txtLate.setText(valueH+" jam "+valueMi+" menit ( Total "+ valueTotal + " menit )");

                                    llFilterDate.setVisibility(View.VISIBLE);

                                    // Appends to the current list, so after loadMore the new page
                                    // follows earlier rows.
                                    results.addAll(response.body().getData());
                                    cutiAdapter.notifyDataSetChanged();
                                    pageNumber += 1;
                                    // Clearing the flag here, and in no other branch, re-enables
                                    // the scroll trigger only after a page with data.
                                    isLoading = false;
                                    loading.dismiss();
                                    txtEmptyList.setVisibility(View.GONE);
                                }
                                else
                                {

                                    // An empty reply shows the empty-list text and leaves
                                    // isLoading unchanged.
                                    txtEmptyList.setVisibility(View.VISIBLE);
                                }

                                loading.dismiss();
                            }
                            catch (Exception e)
                            {
                                // Any exception while reading or showing the data ends in the same
                                // error dialog as a nonzero error code.
                                messageDialog.mShowMessageError(HistoryAttendanceActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                                loading.dismiss();
                            }
                        }
                        else
                        {
                            messageDialog.mShowMessageError(HistoryAttendanceActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                            loading.dismiss();
                        }
                    }
                    else
                    {
                        loading.dismiss();
                        Snackbar.make(getWindow().getDecorView(), R.string.loading_error, Snackbar.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseDataAttendance> call, Throwable t)
                {
                    // Network or parse failures dismiss the dialog, make the list visible and show
                    // the error message.
                    loading.dismiss();
                    recyclerView.setVisibility(View.VISIBLE);

                    messageDialog.mShowMessageError(HistoryAttendanceActivity.this, "GAGAL", getResources().getString(R.string.loading_error));

                }
            });

        }catch (Exception e)
        {
            // Catches synchronous errors while building the request, such as a null employee, with
            // the same handling as onFailure.
            loading.dismiss();
            recyclerView.setVisibility(View.VISIBLE);

            messageDialog.mShowMessageError(HistoryAttendanceActivity.this, "GAGAL", getResources().getString(R.string.loading_error));

        }

    }

    /**
     * Resets paging, list and adapter just as onRefresh does, then fetches again using whatever
     * date filter is stored in preferences.
     */
    public void onUserSelectValue(String selectedValue)
    {
        loading.show();
        pageNumber = 1;
        results = new ArrayList<>();
        cutiAdapter = new AttendanceAdapter(results, getApplicationContext());
        recyclerView.setAdapter(cutiAdapter);
        swiperefresh.setRefreshing(false);
        fetchDetailSummary();
    }

    @Override
    public void onClick(View v)
    {
        // Both button ids open the same dialog fragment with an empty argument bundle under the
        // same tag.
        if (v.getId() == R.id.material_design_android_floating_action_menu)
        {
            FragmentManager fragmentManager = getFragmentManager();
            CreateCutiFragment alert = new CreateCutiFragment();
            Bundle bdl = new Bundle();
            alert.setArguments(bdl);
            alert.show(fragmentManager, "Image Dialog");
        }
        if (v.getId() == R.id.fab)
        {
            FragmentManager fragmentManager = getFragmentManager();
            CreateCutiFragment alert = new CreateCutiFragment();
            Bundle bdl = new Bundle();
            alert.setArguments(bdl);
            alert.show(fragmentManager, "Image Dialog");
        }
    }
}

/*
 * Shows one employee's holiday and schedule entries on a month calendar, with a list of matching
 * entries below it. Startup first asks the server for its current time, then requests the entry
 * list with that date; mGetServerTim must finish before DetailHolidayList, because the server date
 * picks the initially selected day. All fetched entries are kept in resultsBehind. Their dates are
 * split into red-text holidays (datess) and green-dot other entries (datessDot). Changing the
 * month or tapping a day filters resultsBehind into a fresh list and adapter, and the RecyclerView
 * shows that list.
 */
package renteza.direksi.hras;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.adapter.HolidayAdapter;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataHoliday;
import renteza.direksi.hras.model.ResponseDataHoliday;
import renteza.direksi.hras.model.ResponseServerTime;
import renteza.direksi.hras.util.DefaultFormatter;
import renteza.direksi.hras.util.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.threeten.bp.LocalDate;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ListHolidayActivity extends AppCompatActivity implements OnDateSelectedListener, OnMonthChangedListener {
    RecyclerView recyclerView;
    /**
     * Entries currently shown in the list; each filter pass replaces this with a new list rather
     * than clearing it.
     */
    private List<DataHoliday> results = new ArrayList<>();
    /**
     * Every entry received from the server, the source that ShowDataMonth and ShowDataDay filter;
     * DetailHolidayList appends to it rather than replacing it.
     */
    private List<DataHoliday> resultsBehind = new ArrayList<>();
    private HolidayAdapter holidayAdapter;
    private MaterialCalendarView customCalendar;
    /**
     * Dates of entries flagged as holidays, drawn with red text by DrawCalendar.
     */
    private ArrayList<CalendarDay> datess = new ArrayList<>();
    /**
     * Dates of non-holiday entries, marked with green dots by DrawDot.
     */
    private ArrayList<CalendarDay> datessDot = new ArrayList<>();
    private TextView txtEmptyList;
    private MessageDialog messageDialog;
    /**
     * Progress dialog shown by mGetServerTim and kept open until DetailHolidayList gets a result
     * or any step fails; it is not cancelable, so the user waits for one of those outcomes.
     */
    SweetAlertDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title string is wrapped in a bold span over its full length, so the action bar shows
        // it in bold.
        SpannableStringBuilder text = new SpannableStringBuilder(getResources().getString(R.string.holiday_day));
        StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        text.setSpan(boldSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        getSupportActionBar().setTitle(text);

        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_holiday);
        txtEmptyList = (TextView) findViewById(R.id.txtEmptyList);
        txtEmptyList.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        customCalendar = (MaterialCalendarView) findViewById(R.id.calendarView);
        customCalendar.setDynamicHeightEnabled(true);
        customCalendar.setOnDateChangedListener(this);
        customCalendar.setOnMonthChangedListener(this);
        // The adapter starts on the empty results list; real data arrives only after both network
        // calls complete.
        holidayAdapter = new HolidayAdapter(results, getApplicationContext());

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(holidayAdapter);
        // Item taps and long presses are registered but do nothing.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {


            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        this.messageDialog = new MessageDialog();
        // The dialog is built before mGetServerTim runs, because that method shows it immediately.
        loading = new SweetAlertDialog(ListHolidayActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);
        // Starts the two-step load: server time first, then the entry list.
        mGetServerTim();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow in the action bar closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        ShowDataDay(date.getMonth(), date.getDay());

    }

    /**
     * Fetches the entry list for the employee id stored in preferences, passing the stored token
     * and a body with key "id". The dateServer string must be in the form
     * DefaultFormatter.changeFormatDateYearMonthDay accepts, because it becomes the selected
     * calendar day.
     */
    public void DetailHolidayList(final String dateServer) {
        loading.show();
        try {
            final String Token = PreferenceManager.getDefaultSharedPreferences(ListHolidayActivity.this).getString(getResources().getString(R.string.pref_token), "");
            final String employeeid_view = PreferenceManager.getDefaultSharedPreferences(ListHolidayActivity.this).getString(getResources().getString(R.string.pref_employeeid_view), "");
            Map<String, String> body = new HashMap<String, String>();
            body.put("id", employeeid_view);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface APIService = retrofit.create(RegisterAPIInterface.class);
            retrofit2.Call<ResponseDataHoliday> tokenCall = APIService.getListHoliday(Token, body);
            tokenCall.enqueue(new retrofit2.Callback<ResponseDataHoliday>() {
                @Override
                public void onResponse(retrofit2.Call<ResponseDataHoliday> call, Response<ResponseDataHoliday> response) {
                    if (response.isSuccessful()) {
                        // An error code of 0 is treated as success; any other code shows the
                        // server's error message.
                        if (response.body().getErrCode() == 0) {
                            loading.dismiss();
                            // Entries are appended, so calling this method again would list each
                            // entry twice.
                            resultsBehind.addAll(response.body().getData());
                            // Holidays are highlighted in red; other entries are kept for the dot markers
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                if (response.body().getData().get(i).getIsHoliday()) {
                                    try {
                                        // Each entry's date string is reformatted into the
                                        // yyyy-MM-dd form that LocalDate.parse needs. A parse
                                        // failure only drops that one date from the red marks,
                                        // while the entry itself stays in resultsBehind.
                                        CalendarDay date = CalendarDay.from(LocalDate.parse(DefaultFormatter.changeFormatDateYearMonthDay(response.body().getData().get(i).getTanggal())));
                                        datess.add(date);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    try {
                                        // Same conversion as above, but the date goes into the
                                        // green-dot set.
                                        CalendarDay date = CalendarDay.from(LocalDate.parse(DefaultFormatter.changeFormatDateYearMonthDay(response.body().getData().get(i).getTanggal())));
                                        datessDot.add(date);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // With an empty list, nothing below runs: the calendar keeps its
                            // default range, no day is selected and the empty-list text stays
                            // hidden.
                            if (response.body().getData().size() > 0) {
                                // Selects the server's current date on the calendar, so the first
                                // view opens on the server's day rather than the device's.
                                CalendarDay date = CalendarDay.from(LocalDate.parse(DefaultFormatter.changeFormatDateYearMonthDay(dateServer)));
                                customCalendar.setSelectedDate(date);
                                // DrawCalendar reads the first and last elements of resultsBehind
                                // for the range, so it relies on this list being non-empty, which
                                // the check above ensures.
                                DrawCalendar(datess, resultsBehind);
                                DrawDot(datessDot);
                                // Fills the list with the entries for the month the calendar is
                                // displaying after the selection above.
                                ShowDataMonth(customCalendar.getCurrentDate().getMonth());
                            }
                        } else {
                            loading.dismiss();
                            messageDialog.mShowMessageError(ListHolidayActivity.this, "GAGAL", response.body().getErrMessage());
                        }

                    } else {
                        loading.dismiss();
                        // Non-2xx HTTP responses show a generic loading error, since no body is
                        // available to read an error message from.
                        messageDialog.mShowMessageError(ListHolidayActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ResponseDataHoliday> call, Throwable t) {
                    loading.dismiss();
                    // Network or conversion failures close the dialog and show the same generic
                    // error.
                    messageDialog.mShowMessageError(ListHolidayActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                }
            });
        } catch (Exception e) {
            // Catches failures while building the request, such as a malformed base URL, so the
            // dialog never stays open.
            loading.dismiss();
            messageDialog.mShowMessageError(ListHolidayActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
        }


    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        ShowDataMonth(date.getMonth());
    }

    /**
     * Decorator that puts a small dot in one colour under every day in a fixed set of dates.
     */
    public class EventDecorator implements DayViewDecorator {
        private int color;
        private HashSet<CalendarDay> dates;

        public EventDecorator(int color, Collection<CalendarDay> dates) {
            this.color = color;
            // The dates are copied into a HashSet so that shouldDecorate runs a hashed lookup for
            // each visible day, and later changes to the caller's list have no effect.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // The first argument to DotSpan is the dot radius.
            view.addSpan(new DotSpan(5, color));
        }
    }

    private void DrawDot(ArrayList<CalendarDay> day) {
        // Non-holiday entry dates get green dots.
        customCalendar.addDecorator(new EventDecorator(
                getResources().getColor(R.color.colorThemeGreenStatus), day));
    }

    /**
     * Limits the calendar to the span from the first to the last entry and paints holiday dates
     * red. The range uses list order, not the earliest and latest dates, so it is correct only
     * when the server returns entries sorted by date.
     */
    private void DrawCalendar(final ArrayList<CalendarDay> day, List<DataHoliday> results) {
        SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Calendar cc_min = Calendar.getInstance();
        Calendar cc_max = Calendar.getInstance();
        try {
            // Entry dates use the pattern yyyy-MM-dd'T'HH:mm:ss. If either parse fails, that bound
            // stays at the device's current date and time.
            cc_min.setTime(dateParser.parse(results.get(0).getTanggal()));
            cc_max.setTime(dateParser.parse(results.get(results.size() - 1).getTanggal()));
        } catch (Exception e) {
        }

        // Limit the calendar to the range covered by the first and last entries
        customCalendar.state().edit()
                .setMinimumDate(CalendarDay.from(cc_min.get(Calendar.YEAR), cc_min.get(Calendar.MONTH) + 1, cc_min.get(Calendar.DAY_OF_MONTH)))
                .setMaximumDate(CalendarDay.from(cc_max.get(Calendar.YEAR), cc_max.get(Calendar.MONTH) + 1, cc_max.get(Calendar.DAY_OF_MONTH)))
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();

        // This anonymous decorator keeps a reference to the day list instead of copying it, and
        // checks each visible day against that list one element at a time.
        customCalendar.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day1) {
                if (day.contains(day1)) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void decorate(DayViewFacade view) {
                // Holidays are marked by red text colour on the day number rather than by a dot.
                view.addSpan(new ForegroundColorSpan(ContextCompat.getColor(ListHolidayActivity.this, R.color.colorThemeRedStatus)));
            }
        });
    }

    /**
     * Builds 30 dates spaced five days apart, starting two months before today, so they cover 145
     * days. It then marks them with green dots after the background work finishes.
     */
    private class ApiSimulator extends AsyncTask<Void, Void, List<CalendarDay>> {

        @Override
        protected List<CalendarDay> doInBackground(@NonNull Void... voids) {
            ArrayList<CalendarDay> dates = new ArrayList<>();
            LocalDate date = LocalDate.now().minusMonths(2);
            for (int i = 0; i < 30; i++) {
                final CalendarDay day = CalendarDay.from(date);
                dates.add(day);
                date = date.plusDays(5);
            }

            return dates;
        }

        @Override
        protected void onPostExecute(@NonNull List<CalendarDay> calendarDays) {
            super.onPostExecute(calendarDays);

            // Skips touching the calendar if the activity is already closing by the time the
            // background work ends.
            if (isFinishing()) {
                return;
            }

            customCalendar.addDecorator(new EventDecorator(Color.GREEN, calendarDays));

        }
    }

    /**
     * Rebuilds the shown list from resultsBehind, keeping entries whose month equals the given
     * 1-based month in any year. A new adapter is created each time, so it must be set on the
     * RecyclerView again below.
     */
    private void ShowDataMonth(int month) {
        results = new ArrayList<>();
        holidayAdapter = new HolidayAdapter(results, getApplicationContext());
        for (int i = 0; i < resultsBehind.size(); i++) {
            SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Calendar cc_min = Calendar.getInstance();
            try {
                // If the date fails to parse, cc_min keeps the current time, so the entry is
                // counted under the current month.
                cc_min.setTime(dateParser.parse(resultsBehind.get(i).getTanggal()));
            } catch (Exception e) {
            }

            // Calendar.MONTH is 0-based; the +1 matches the 1-based month from CalendarDay, so
            // December compares 11 + 1 = 12 against 12.
            if ((cc_min.get(Calendar.MONTH) + 1) == month) {
                results.add(resultsBehind.get(i));
            }
        }

        // The empty-list text shows only when no entry matched.
        if (results.size() > 0) {
            txtEmptyList.setVisibility(View.GONE);
        } else {
            txtEmptyList.setVisibility(View.VISIBLE);
        }
        // Needed because holidayAdapter is a new instance; notifying the old adapter would not
        // change the view.
        recyclerView.setAdapter(holidayAdapter);
        holidayAdapter.notifyDataSetChanged();

    }

    /**
     * Same filter as ShowDataMonth, with the day of the month also required to match.
     */
    private void ShowDataDay(int month, int day) {
        results = new ArrayList<>();
        holidayAdapter = new HolidayAdapter(results, getApplicationContext());
        for (int i = 0; i < resultsBehind.size(); i++) {
            SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Calendar cc_min = Calendar.getInstance();
            try {
                cc_min.setTime(dateParser.parse(resultsBehind.get(i).getTanggal()));
            } catch (Exception e) {
            }

            // Both the month and the day must match; with a month of 3 and a day of 5, only
            // entries dated the fifth of March in any year are kept.
            if ((cc_min.get(Calendar.MONTH) + 1) == month && (cc_min.get(Calendar.DAY_OF_MONTH) == day)) {
                results.add(resultsBehind.get(i));
            }
        }

        if (results.size() > 0) {
            txtEmptyList.setVisibility(View.GONE);
        } else {
            txtEmptyList.setVisibility(View.VISIBLE);
        }
        // The new adapter replaces the old one here, as in ShowDataMonth.
        recyclerView.setAdapter(holidayAdapter);
        holidayAdapter.notifyDataSetChanged();

    }

    /**
     * First step of the load: gets the server's current date with the stored token. On success it
     * hands that date to DetailHolidayList and leaves the progress dialog open for it.
     */
    private void mGetServerTim() {
        loading.show();
        try {
            final String Token = PreferenceManager.getDefaultSharedPreferences(ListHolidayActivity.this).getString(getResources().getString(R.string.pref_token), "");
            // Connect, read and write timeouts all use AppConstants.TIMEOUT_REQUEST in seconds;
            // the entry-list request does not set this client.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
            RegisterAPIInterface APIService = retrofit.create(RegisterAPIInterface.class);
            retrofit2.Call<ResponseServerTime> tokenCall = APIService.getServerTime(Token);
            tokenCall.enqueue(new retrofit2.Callback<ResponseServerTime>() {
                @Override
                public void onResponse(retrofit2.Call<ResponseServerTime> call, Response<ResponseServerTime> response) {
                    // Retrofit gives a null body for non-2xx responses, and the resulting
                    // exception is caught here and shown as the generic error.
                    try {
                        if (response.body().getErrCode() == 0) {
                            // The returned data is the server date string that DetailHolidayList
                            // uses to select the calendar day.
                            DetailHolidayList(response.body().getData());
                        } else {
                            loading.dismiss();
                            messageDialog.mShowMessageError(ListHolidayActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                        }
                    } catch (Exception e) {
                        loading.dismiss();
                        messageDialog.mShowMessageError(ListHolidayActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ResponseServerTime> call, Throwable t) {
                    loading.dismiss();
                    messageDialog.mShowMessageError(ListHolidayActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
                }
            });
        } catch (Exception e) {
            // Catches failures while building the client or request, so the dialog is closed and
            // an error is shown.
            loading.dismiss();
            messageDialog.mShowMessageError(ListHolidayActivity.this, "GAGAL", getResources().getString(R.string.loading_error));
        }
    }


}

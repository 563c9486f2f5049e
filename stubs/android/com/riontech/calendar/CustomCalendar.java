// Stand-in for com.riontech.calendar.CustomCalendar (riontech CustomCalendar library): one month
// as a grid of days, each showing how many events it has; tapping a day lists its events below.
package com.riontech.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.riontech.calendar.dao.EventData;
import com.riontech.calendar.dao.dataAboutDate;
import com.riontech.calendar.utils.CalendarUtils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CustomCalendar extends LinearLayout {

    private final TextView mTitle;
    private final LinearLayout mWeeks;
    private final LinearLayout mEvents;
    private final Calendar mMonth = Calendar.getInstance();
    private String mSelectedDate;

    public CustomCalendar(Context context) {
        this(context, null);
    }

    public CustomCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMonth.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        TextView previous = newLabel("\u2039");
        previous.setContentDescription("previous");
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMonth.add(Calendar.MONTH, -1);
                render();
            }
        });
        mTitle = newLabel("");
        TextView next = newLabel("\u203A");
        next.setContentDescription("next");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMonth.add(Calendar.MONTH, 1);
                render();
            }
        });
        header.addView(previous, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekDays = new LinearLayout(context);
        weekDays.setOrientation(HORIZONTAL);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            int dayOfWeek = (mMonth.getFirstDayOfWeek() - 1 + i) % 7 + 1;
            weekDays.addView(newLabel(names[dayOfWeek]), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mWeeks = new LinearLayout(context);
        mWeeks.setOrientation(VERTICAL);
        addView(mWeeks, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mEvents = new LinearLayout(context);
        mEvents.setOrientation(VERTICAL);
        addView(mEvents, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        render();
    }

    /** Adds the events of a date (yyyy-MM-dd); count is what the day shows. */
    public void addAnEvent(String date, int count, ArrayList<EventData> eventDataList) {
        CalendarUtils.addEvent(date, count, eventDataList);
        render();
    }

    private void render() {
        mTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(mMonth.getTime()));
        int firstColumn = (mMonth.get(Calendar.DAY_OF_WEEK) - mMonth.getFirstDayOfWeek() + 7) % 7;
        int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        int rows = (firstColumn + days + 6) / 7;
        mWeeks.removeAllViews();
        for (int row = 0; row < rows; row++) {
            LinearLayout week = new LinearLayout(getContext());
            week.setOrientation(HORIZONTAL);
            for (int column = 0; column < 7; column++) {
                int dayOfMonth = row * 7 + column - firstColumn + 1;
                View cell = dayOfMonth >= 1 && dayOfMonth <= days ? newDay(dayOfMonth) : new View(getContext());
                week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            mWeeks.addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        showEvents();
    }

    /** A day cell; its tag is its date as yyyy-MM-dd, so findViewWithTag(date) finds it. */
    private TextView newDay(int dayOfMonth) {
        final String date = String.format(Locale.US, "%04d-%02d-%02d",
                mMonth.get(Calendar.YEAR), mMonth.get(Calendar.MONTH) + 1, dayOfMonth);
        int count = CalendarUtils.getEventCount(date);
        TextView view = newLabel(count > 0 ? dayOfMonth + "\n(" + count + ")" : String.valueOf(dayOfMonth));
        view.setTag(date);
        if (date.equals(mSelectedDate)) {
            view.setTypeface(null, Typeface.BOLD);
            view.setBackgroundColor(0x22000000);
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedDate = date;
                render();
            }
        });
        return view;
    }

    /** Lists the selected date's events: each section's name, then its items. */
    private void showEvents() {
        mEvents.removeAllViews();
        if (mSelectedDate == null) {
            return;
        }
        for (EventData eventData : CalendarUtils.getEventData(mSelectedDate)) {
            TextView section = newLabel(eventData.getSection());
            section.setGravity(Gravity.START);
            section.setTypeface(null, Typeface.BOLD);
            mEvents.addView(section);
            if (eventData.getData() == null) {
                continue;
            }
            for (dataAboutDate item : eventData.getData()) {
                TextView line = newLabel(item.getTitle() + "  " + item.getSubject());
                line.setGravity(Gravity.START);
                mEvents.addView(line);
            }
        }
    }

    private TextView newLabel(String text) {
        TextView view = new TextView(getContext());
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }
}

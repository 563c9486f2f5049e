// Stand-in for com.prolificinteractive.materialcalendarview.MaterialCalendarView
// (material-calendarview 2.x): one month at a time as a grid of day labels, with previous/next
// arrows, single selection, a minimum/maximum date, and decorators whose spans and backgrounds
// go on the days they decorate.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.LocalDate;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Months change only through the arrow labels; unlike the library's pager, swiping does not turn
 * the month.
 */
public class MaterialCalendarView extends LinearLayout {

    private final TextView mTitle;
    private final TextView mPrevious;
    private final TextView mNext;
    private final LinearLayout mWeeks;
    private final int mFirstDayOfWeek;
    private final int mSelectionColor;
    private final ArrayList<DayViewDecorator> mDecorators = new ArrayList<>();
    private final ArrayList<DayViewFacade> mFacades = new ArrayList<>();
    private State mState;
    private CalendarDay mCurrentMonth;
    private CalendarDay mSelectedDate;
    private boolean mDynamicHeightEnabled;
    private OnDateSelectedListener mOnDateSelectedListener;
    private OnMonthChangedListener mOnMonthChangedListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    /**
     * Calendar attributes in attrs are ignored, since only LinearLayout sees them; the library
     * reads its own attributes, such as selection colour and first day of week, from there.
     */
    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mState = new State(new StateBuilder());
        mFirstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
        TypedValue accent = new TypedValue();
        mSelectionColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? accent.data : Color.DKGRAY;

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        mPrevious = newLabel("\u2039");
        mPrevious.setContentDescription("previous");
        mPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(mCurrentMonth.getDate().minusMonths(1), true);
            }
        });
        mTitle = newLabel("");
        mNext = newLabel("\u203A");
        mNext.setContentDescription("next");
        mNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(mCurrentMonth.getDate().plusMonths(1), true);
            }
        });
        header.addView(mPrevious, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(mNext, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekDays = new LinearLayout(context);
        weekDays.setOrientation(HORIZONTAL);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            int dayOfWeek = (mFirstDayOfWeek - 1 + i) % 7 + 1;
            weekDays.addView(newLabel(names[dayOfWeek]), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mWeeks = new LinearLayout(context);
        mWeeks.setOrientation(VERTICAL);
        addView(mWeeks, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        CalendarDay today = CalendarDay.today();
        mCurrentMonth = CalendarDay.from(today.getYear(), today.getMonth(), 1);
        render();
    }

    public void setDynamicHeightEnabled(boolean useDynamicHeight) {
        mDynamicHeightEnabled = useDynamicHeight;
        render();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        mOnDateSelectedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        mOnMonthChangedListener = listener;
    }

    /** Selects the day without calling the listener, as a programmatic selection does. */
    public void setSelectedDate(CalendarDay date) {
        mSelectedDate = date;
        render();
    }

    public CalendarDay getSelectedDate() {
        return mSelectedDate;
    }

    /** The first day of the month shown. */
    public CalendarDay getCurrentDate() {
        return mCurrentMonth;
    }

    public void addDecorator(DayViewDecorator decorator) {
        if (decorator == null) {
            return;
        }
        DayViewFacade facade = new DayViewFacade();
        decorator.decorate(facade);
        mDecorators.add(decorator);
        mFacades.add(facade);
        render();
    }

    public State state() {
        return mState;
    }

    /** Shows the month of the given day, kept inside the minimum/maximum dates. */
    private void showMonth(LocalDate day, boolean notify) {
        LocalDate month = day.withDayOfMonth(1);
        CalendarDay min = mState.mMinimumDate;
        CalendarDay max = mState.mMaximumDate;
        if (min != null && month.isBefore(min.getDate().withDayOfMonth(1))) {
            month = min.getDate().withDayOfMonth(1);
        }
        if (max != null && month.isAfter(max.getDate().withDayOfMonth(1))) {
            month = max.getDate().withDayOfMonth(1);
        }
        boolean changed = !month.equals(mCurrentMonth.getDate());
        mCurrentMonth = CalendarDay.from(month);
        render();
        if (changed && notify && mOnMonthChangedListener != null) {
            mOnMonthChangedListener.onMonthChanged(this, mCurrentMonth);
        }
    }

    private boolean isInRange(CalendarDay day) {
        return (mState.mMinimumDate == null || !day.isBefore(mState.mMinimumDate))
                && (mState.mMaximumDate == null || !day.isAfter(mState.mMaximumDate));
    }

    private void render() {
        LocalDate first = mCurrentMonth.getDate();
        mTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault())
                .format(new GregorianCalendar(first.getYear(), first.getMonthValue() - 1, 1).getTime()));
        LocalDate previous = first.minusMonths(1);
        LocalDate next = first.plusMonths(1);
        mPrevious.setEnabled(mState.mMinimumDate == null
                || !previous.withDayOfMonth(previous.lengthOfMonth()).isBefore(mState.mMinimumDate.getDate()));
        mNext.setEnabled(mState.mMaximumDate == null || !next.isAfter(mState.mMaximumDate.getDate()));

        // Day of week 1 = Sunday in java.util.Calendar, 7 = Sunday in org.threeten.bp.
        int firstColumn = (first.getDayOfWeek().getValue() % 7 + 1 - mFirstDayOfWeek + 7) % 7;
        int days = first.lengthOfMonth();
        int rows = mDynamicHeightEnabled ? (firstColumn + days + 6) / 7 : 6;
        mWeeks.removeAllViews();
        for (int row = 0; row < rows; row++) {
            LinearLayout week = new LinearLayout(getContext());
            week.setOrientation(HORIZONTAL);
            for (int column = 0; column < 7; column++) {
                int dayOfMonth = row * 7 + column - firstColumn + 1;
                View cell = dayOfMonth >= 1 && dayOfMonth <= days
                        ? newDay(CalendarDay.from(first.withDayOfMonth(dayOfMonth)))
                        : newLabel("");
                week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            mWeeks.addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** A day label; its tag is its CalendarDay, so findViewWithTag(day) finds it. */
    private TextView newDay(final CalendarDay day) {
        SpannableString label = new SpannableString(String.valueOf(day.getDay()));
        TextView view = newLabel("");
        view.setTag(day);
        for (int i = 0; i < mDecorators.size(); i++) {
            if (mDecorators.get(i).shouldDecorate(day)) {
                DayViewFacade facade = mFacades.get(i);
                for (Object span : facade.getSpans()) {
                    label.setSpan(span, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                Drawable background = facade.getBackgroundDrawable();
                if (background != null && background.getConstantState() != null) {
                    view.setBackground(background.getConstantState().newDrawable());
                }
            }
        }
        // On the selected day the oval replaces any decorator background and the text turns white,
        // whereas the library draws the decorator background and the selection together.
        if (day.equals(mSelectedDate)) {
            GradientDrawable selection = new GradientDrawable();
            selection.setShape(GradientDrawable.OVAL);
            selection.setColor(mSelectionColor);
            view.setBackground(selection);
            view.setTextColor(Color.WHITE);
        }
        view.setText(label);
        boolean enabled = isInRange(day);
        view.setEnabled(enabled);
        if (!enabled) {
            view.setAlpha(0.4f);
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedDate = day;
                render();
                if (mOnDateSelectedListener != null) {
                    mOnDateSelectedListener.onDateSelected(MaterialCalendarView.this, day, true);
                }
            }
        });
        return view;
    }

    private TextView newLabel(String text) {
        TextView view = new TextView(getContext());
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    /** The settings committed through a StateBuilder. */
    public class State {
        private final CalendarMode mCalendarMode;
        private final CalendarDay mMinimumDate;
        private final CalendarDay mMaximumDate;

        private State(StateBuilder builder) {
            mCalendarMode = builder.mCalendarMode;
            mMinimumDate = builder.mMinimumDate;
            mMaximumDate = builder.mMaximumDate;
        }

        public StateBuilder edit() {
            return new StateBuilder(this);
        }
    }

    public class StateBuilder {
        private CalendarMode mCalendarMode = CalendarMode.MONTHS;
        private CalendarDay mMinimumDate;
        private CalendarDay mMaximumDate;

        private StateBuilder() {
        }

        private StateBuilder(State state) {
            mCalendarMode = state.mCalendarMode;
            mMinimumDate = state.mMinimumDate;
            mMaximumDate = state.mMaximumDate;
        }

        public StateBuilder setMinimumDate(CalendarDay date) {
            mMinimumDate = date;
            return this;
        }

        public StateBuilder setMaximumDate(CalendarDay date) {
            mMaximumDate = date;
            return this;
        }

        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            mCalendarMode = mode;
            return this;
        }

        /**
         * Applies the settings. As the library rebuilds its month pages, the calendar starts again
         * on the range's first month (200 years back without a minimum), then turns to the month
         * shown before and to the selected day's (or today's) month, each kept inside the range;
         * each turn that changes the month reports it to the month listener.
         */
        public void commit() {
            mState = new State(this);
            LocalDate shown = mCurrentMonth.getDate();
            LocalDate first = mMinimumDate != null ? mMinimumDate.getDate() : CalendarDay.today().getDate().minusYears(200);
            mCurrentMonth = CalendarDay.from(first.withDayOfMonth(1));
            showMonth(shown, true);
            showMonth((mSelectedDate != null ? mSelectedDate : CalendarDay.today()).getDate(), true);
        }
    }
}

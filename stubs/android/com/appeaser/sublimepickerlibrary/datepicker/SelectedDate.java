// Stand-in for SublimePicker's SelectedDate (com.appeaser.sublimepickerlibrary, not served): the
// picked day, or the two ends of a picked range, as Calendars.
package com.appeaser.sublimepickerlibrary.datepicker;

import java.util.Calendar;

public class SelectedDate {

    private final Calendar mFirstDate;
    private final Calendar mSecondDate;

    /**
     * For a single day both arguments are the same day. For a range they may come in either
     * order: getStartDate gives the earlier one and getEndDate the later one.
     */
    public SelectedDate(Calendar firstDate, Calendar secondDate) {
        mFirstDate = firstDate;
        mSecondDate = secondDate;
    }

    public Calendar getStartDate() {
        return mFirstDate.compareTo(mSecondDate) <= 0 ? mFirstDate : mSecondDate;
    }

    public Calendar getEndDate() {
        return mFirstDate.compareTo(mSecondDate) <= 0 ? mSecondDate : mFirstDate;
    }
}

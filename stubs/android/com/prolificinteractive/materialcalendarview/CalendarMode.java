// Stand-in for com.prolificinteractive.materialcalendarview.CalendarMode (material-calendarview 2.x).
// Only the month mode the callers use.
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    MONTHS
}

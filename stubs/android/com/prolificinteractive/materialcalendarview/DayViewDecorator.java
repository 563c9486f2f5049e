// Stand-in for com.prolificinteractive.materialcalendarview.DayViewDecorator (material-calendarview 2.x).
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {

    /** Asked for every day shown. */
    boolean shouldDecorate(CalendarDay day);

    /** Called once when the decorator is added; what it sets goes on every day it decorates. */
    void decorate(DayViewFacade view);
}

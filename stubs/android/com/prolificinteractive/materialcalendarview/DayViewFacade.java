// Stand-in for com.prolificinteractive.materialcalendarview.DayViewFacade (material-calendarview 2.x).
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class DayViewFacade {

    private final ArrayList<Object> mSpans = new ArrayList<>();
    private Drawable mBackgroundDrawable;

    DayViewFacade() {
    }

    /** The span is set over the day's label. */
    public void addSpan(Object span) {
        if (span != null) {
            mSpans.add(span);
        }
    }

    /**
     * A null drawable is stored here and clears the background, whereas the library throws
     * IllegalArgumentException for null.
     */
    public void setBackgroundDrawable(Drawable drawable) {
        mBackgroundDrawable = drawable;
    }

    List<Object> getSpans() {
        return mSpans;
    }

    Drawable getBackgroundDrawable() {
        return mBackgroundDrawable;
    }
}

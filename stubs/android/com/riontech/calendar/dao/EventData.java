// Stand-in for com.riontech.calendar.dao.EventData (riontech CustomCalendar library):
// a titled section of a day's events.
package com.riontech.calendar.dao;

import java.util.ArrayList;

public class EventData {

    private String mSection;
    private ArrayList<dataAboutDate> mData = new ArrayList<>();

    public void setSection(String section) {
        mSection = section;
    }

    public String getSection() {
        return mSection;
    }

    public void setData(ArrayList<dataAboutDate> data) {
        mData = data;
    }

    public ArrayList<dataAboutDate> getData() {
        return mData;
    }
}

// Stand-in for com.riontech.calendar.dao.dataAboutDate (riontech CustomCalendar library):
// one item of an event section.
package com.riontech.calendar.dao;

public class dataAboutDate {

    private String mTitle;
    private String mSubject;

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public String getSubject() {
        return mSubject;
    }
}

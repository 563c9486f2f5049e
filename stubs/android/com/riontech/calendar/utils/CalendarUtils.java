// Stand-in for com.riontech.calendar.utils.CalendarUtils (riontech CustomCalendar library):
// the sample event names and the events added to the calendar, by date (yyyy-MM-dd).
package com.riontech.calendar.utils;

import com.riontech.calendar.dao.EventData;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarUtils {

    private static final String[] EVENTS = {"Meeting", "Birthday", "Holiday", "Reminder", "Deadline"};
    private static final HashMap<String, Integer> sEventCounts = new HashMap<>();
    private static final HashMap<String, ArrayList<EventData>> sEventData = new HashMap<>();

    public static String[] getEVENTS() {
        return EVENTS;
    }

    /** An event added again for the same date replaces the earlier one. */
    public static void addEvent(String date, int count, ArrayList<EventData> eventData) {
        sEventCounts.put(date, count);
        sEventData.put(date, eventData);
    }

    public static int getEventCount(String date) {
        Integer count = sEventCounts.get(date);
        return count == null ? 0 : count;
    }

    public static ArrayList<EventData> getEventData(String date) {
        ArrayList<EventData> data = sEventData.get(date);
        return data == null ? new ArrayList<EventData>() : data;
    }
}

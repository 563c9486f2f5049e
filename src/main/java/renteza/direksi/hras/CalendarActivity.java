/*
 * Fills a CustomCalendar with sample events. Five fixed day strings each receive three identical
 * event entries built by getEventDataList.
 */
package renteza.direksi.hras;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.riontech.calendar.CustomCalendar;
import com.riontech.calendar.dao.EventData;
import com.riontech.calendar.dao.dataAboutDate;
import com.riontech.calendar.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Random;

public class CalendarActivity extends AppCompatActivity {

    private CustomCalendar customCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        customCalendar = (CustomCalendar) findViewById(R.id.customCalendar);


       String[] sss = {"2020-03-02",
                "2020-03-11",
                "2020-03-15",
                "2020-03-16",
                "2020-03-25"};

        // The bound 5 matches the length of sss. A shorter array would throw
        // ArrayIndexOutOfBoundsException.
        for(int snn=0;snn<5;snn++) {
            customCalendar.addAnEvent(sss[snn], 3,
                    getEventDataList(3));
        }
    }


    /**
     * Returns cnnt entries, each with section "Aplikasi" and one dataAboutDate carrying a fixed
     * title and subject. A cnnt of 0 or less gives an empty list.
     */
    public ArrayList<EventData> getEventDataList(int cnnt) {
        ArrayList<EventData> data = new ArrayList<>();

        for (int i = 0; i < cnnt; i++) {

            EventData dd = new EventData();
            ArrayList<dataAboutDate> dataAboutDates = new ArrayList<>();
            dd.setSection("Aplikasi");
            final dataAboutDate ff = new dataAboutDate();
            int rand = new Random().nextInt(CalendarUtils.getEVENTS().length);
            String deb = "08:30";
            ff.setTitle(deb);
            ff.setSubject("Telat 30 menit" );
            dataAboutDates.add(ff);
            dd.setData(dataAboutDates);
            data.add(dd);
        }



        return data;
    }
}

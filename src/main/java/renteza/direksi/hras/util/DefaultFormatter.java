/*
 * Static helpers that turn numbers, minute counts and timestamps into display strings, mostly with
 * Indonesian words such as "jam", "menit", "hari lalu" and Indonesian month names. The number
 * methods each build a fresh DecimalFormat with fixed separators. The changeFormat methods and
 * getMonthAndYear each parse a timestamp string with SimpleDateFormat, reformat it, and return an
 * empty string when parsing fails. formatDateRelative turns a Date into a relative phrase and then
 * rewrites English words in it. A new formatter is made on every call, so calls share no state.
 */
package renteza.direksi.hras.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DefaultFormatter {
    /**
     * Uses '.' as decimal separator with no grouping and up to 27 fraction digits, trailing zeros
     * dropped: 2.5 gives "2.5", 3.0 gives "3", 1234.0 gives "1234".
     */
    public static String formatDefaultDouble(double number) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        String kindaFormat = "#.###########################";
        DecimalFormat formatter = new DecimalFormat(kindaFormat, symbols);
        return formatter.format(number);
    }

    /**
     * Groups thousands with ',' and shows no fraction: 1234567 gives "1,234,567".
     */
    public static String formatDefaultLong(long number) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        String kindaFormat = "#,###";
        DecimalFormat formatter = new DecimalFormat(kindaFormat, symbols);
        return formatter.format(number);
    }

    /**
     * Groups with '.' and drops the fraction, rounding half-even as DecimalFormat does by default:
     * 1234567.6 gives "1.234.568", 2.5 gives "2".
     */
    public static String formatDefaultCurrency(double number) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        String kindaFormat = "#,###";
        DecimalFormat formatter = new DecimalFormat(kindaFormat, symbols);
        return formatter.format(number);
    }

    /**
     * Groups in threes with '.' and shows up to two fraction digits, trailing zeros dropped; the
     * decimal separator stays the default locale's: 1500000 gives "1.500.000".
     */
    public static String formatDefaultCurrencyRupiah(double number) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        String kindaFormat = "###,###,###.##";
        DecimalFormat formatter = new DecimalFormat(kindaFormat, symbols);
        return formatter.format(number);
    }

    /**
     * Plain concatenation; a null KT or KM prints as "null".
     */
    public static  String formatSpesifikasi(int LT, int LB, String KT, String KM){
        return "LT : "+LT+" LB : "+LB+" KT : "+KT+" KM : "+KM;
    }

    /**
     * Locale.US gives '.' as decimal separator; the pattern forces exactly two fraction digits and
     * no grouping: 1500 gives "1500.00", and 0.5 gives ".50" because no integer digit is required.
     */
    public static String formatCurrencyDoku(double value){
        DecimalFormat formatter = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);
        formatter.applyPattern("####.00");
        return formatter.format(value);
    }

    /**
     * Same digits as formatDefaultCurrencyRupiah behind the literal prefix "Rp ": 25000 gives "Rp
     * 25.000".
     */
    public static String formatDefaultRupiah(double number) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        String kindaFormat = "Rp ###,###,###.##";
        DecimalFormat formatter = new DecimalFormat(kindaFormat, symbols);
        return formatter.format(number);
    }

    /**
     * Same as formatDefaultRupiah but with the prefix "IDR ".
     */
    public static String formatDefaultIDR(double number) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        String kindaFormat = "IDR ###,###,###.##";
        DecimalFormat formatter = new DecimalFormat(kindaFormat, symbols);
        return formatter.format(number);
    }

    /**
     * Both arguments must be decimal integers, or Integer.parseInt throws NumberFormatException.
     */
    public static String formatTime(String hour, String minute){
        int intHour = Integer.parseInt(hour);
        int intMinute = Integer.parseInt(minute);
        int menit = 0;

        // Round the minute up to the next quarter hour
        if (intMinute > 45){
            // Past 45 the time moves to the next whole hour with menit left at 0, and 23 wraps to
            // 0: 9:50 gives "10:00", 23:50 gives "00:00"; 9:20 gives "09:30" and 9:00 stays
            // "09:00".
            if (intHour == 23){
                intHour = 0;
            }else {
                intHour = intHour+1;
            }
        }else if (intMinute > 30){
            menit = 45;
        }else if (intMinute > 15){
            menit = 30;
        }else if (intMinute > 0){
            menit = 15;
        }else {
            // Only 0 or a negative minute reaches here, and it is kept unchanged.
            menit = intMinute;
        }

        String jam = "";

        // Hour and minute are each zero-padded to two digits.
        if (intHour < 10){
            jam = "0"+intHour;
        }else {
            jam = Integer.toString(intHour);
        }

        if (menit < 10){
            jam = jam+":0"+menit;
        }else {
            jam = jam+":"+Integer.toString(menit);
        }
        return  jam;
    }

    /**
     * Overtime is a count of minutes, split into whole hours and the remainder with any fraction
     * kept: 135 gives "2 jam 15 menit ( Total 135 menit )", 120 gives "2 jam ( Total 120 menit )",
     * 45 gives " 45 menit" with a leading space, and 0 gives "0 menit".
     */
    public static String mGetHourMinute(double Overtime) {
        int hr = (int) (Overtime / 60);
        double mod = Overtime % 60;
        Log.v("DefaultFormatter", hr + " diffHours");
        Log.v("DefaultFormatter", mod + " modMinutes");

        String jamResult = "";
        String totalResult = "";

        if (hr > 0){
            jamResult = DefaultFormatter.formatDefaultDouble(hr) + " jam";

            // The total is only appended when there is at least one full hour, and it is rounded
            // up to a whole minute.
            totalResult = " ( Total " + DefaultFormatter.formatDefaultTwoDigit(Overtime) + " menit )";

        }
        String menitResult = "";
        if (mod > 0) {
            menitResult = " " + DefaultFormatter.formatDefaultDouble(mod) + " menit";
        } else {
            if (jamResult.isEmpty()){
                menitResult = "0 menit";
            }
        }

        return jamResult + menitResult + totalResult;
    }

    /**
     * The value is rounded up with Math.ceil and cast to int before formatting, so no fraction
     * ever shows despite the pattern: 1234.2 gives "1,235"; values beyond int range become
     * Integer.MAX_VALUE.
     */
    public static String formatDefaultTwoDigit(double number) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        String kindaFormat = "###,###,###.##";
        DecimalFormat formatter = new DecimalFormat(kindaFormat, symbols);
        return formatter.format((int) Math.ceil(number));
    }

    /**
     * Dates from one minute ago onward, future ones included, show as HH:mm; older ones come from
     * DateUtils as an abbreviated span relative to now. If that throws, day of month plus an
     * English short month name is used, and if that also throws the text is empty. The text is
     * then split on spaces and rewritten by its first matching keyword.
     */
    public static String formatDateRelative(Context context, Date date) {
        String time;

        try {
            final Calendar cal = Calendar.getInstance();

            // 60000 ms is one minute.
            if (date.getTime() >= cal.getTimeInMillis() - 60000) {
                Calendar cal2 = GregorianCalendar.getInstance();

                cal2.setTime(date);

                // Each field is padded by checking its string length: 9:05 gives "09:05".
                time = (String.valueOf(cal2.get(Calendar.HOUR_OF_DAY)).length() == 1 ? "0" + String.valueOf(cal2.get(Calendar.HOUR_OF_DAY)) : String.valueOf(cal2.get(Calendar.HOUR_OF_DAY))) + ":" +
                        (String.valueOf(cal2.get(Calendar.MINUTE)).length() == 1 ? "0" + String.valueOf(cal2.get(Calendar.MINUTE)) : String.valueOf(cal2.get(Calendar.MINUTE)));
            } else {
                time = (String) DateUtils.getRelativeTimeSpanString(date.getTime(), Calendar.getInstance().getTimeInMillis(),
                        DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);

            }
        } catch (Exception e2) {
            try {
                final Calendar cal = Calendar.getInstance();

                cal.setTime(date);

                Locale locale = new Locale("en");
                String s = new SimpleDateFormat("MMM", locale).format(cal.getTime());

                time = cal.get(Calendar.DAY_OF_MONTH) + " " + s;
            } catch (Exception e) {
                time = "";
            }
        }

        // Removing commas keeps tokens such as "5," from carrying a comma into the rewritten text.
        String[] a = time.replace(",", "").split(" ");

        // The checks run in this order and the first match wins, with a[0] taken as the count: "3
        // hours ago" gives "3 jam lalu", "2 days ago" gives "2 hari lalu", "5 mins ago" gives "5
        // menit lalu".
        if(time.contains("hours") || time.contains("hour")) {
            time = a[0] + " jam lalu";
        } else if (time.contains("days")) {
            time = a[0] + " hari lalu";
        } else if (time.contains("min") || time.contains("mins")) {
            time = a[0] + " menit lalu";
        } else if (time.contains("yesterday") || time.contains("Yesterday")) {
            time = "1 hari lalu";
        } else if (a[0].contains("January")) {
            // Month-first text such as "January 5" becomes "5 Januari".
            time = a[1] + " Januari";
        } else if(a[0].contains("February")) {
            time = a[1] + " Februari";
        } else if(a[0].contains("March")) {
            time = a[1] + " Maret";
        } else if(a[0].contains("April")) {
            time = a[1] + " April";
        } else if(a[0].contains("May")) {
            time = a[1] + " Mei";
        } else if(a[0].contains("June")) {
            time = a[1] + " Juni";
        } else if(a[0].contains("July")) {
            time = a[1] + " Juli";
        } else if(a[0].contains("August")) {
            time = a[1] + " Agustus";
        } else if(a[0].contains("September")) {
            time = a[1] + " September";
        } else if(a[0].contains("October")) {
            time = a[1] + " Oktober";
        } else if(a[0].contains("November")) {
            time = a[1] + " November";
        } else if(a[0].contains("December")) {
            time = a[1] + " Desember";
        } else {
            // a[1] may be missing; the original text is kept then
            try{
                // Day-first text such as "5 January" becomes "5 Januari"; text with no matching
                // month, such as "09:05", is returned unchanged.
                if (a[1].contains("January")) {
                    time = a[0] + " Januari";
                } else if(a[1].contains("February")) {
                    time = a[0] + " Februari";
                } else if(a[1].contains("March")) {
                    time = a[0] + " Maret";
                } else if(a[1].contains("April")) {
                    time = a[0] + " April";
                } else if(a[1].contains("May")) {
                    time = a[0] + " Mei";
                } else if(a[1].contains("June")) {
                    time = a[0] + " Juni";
                } else if(a[1].contains("July")) {
                    time = a[0] + " Juli";
                } else if(a[1].contains("August")) {
                    time = a[0] + " Agustus";
                } else if(a[1].contains("September")) {
                    time = a[0] + " September";
                } else if(a[1].contains("October")) {
                    time = a[0] + " Oktober";
                } else if(a[1].contains("November")) {
                    time = a[0] + " November";
                } else if(a[1].contains("December")) {
                    time = a[0] + " Desember";
                }
            }catch (Exception e){ }
        }

        return time;
    }

    /**
     * Input must start with the pattern yyyy-MM-dd'T'HH:mm:ss; parse(String) ignores text after
     * the match, so trailing fractions or zones are accepted but dropped. Month abbreviations
     * follow the default locale, and an unparseable string yields "".
     */
    public static String changeFormatDate(String str){
        String result = "";
        String patternStr = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat s = new SimpleDateFormat(patternStr);
        String patternOld = "dd MMM yyyy HH:mm";
        SimpleDateFormat sOld = new SimpleDateFormat(patternOld);

        try {
            Date date = s.parse(str);
            result = sOld.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
            return  result;
        }

        return  result;
    }

    /**
     * Takes a date-only string yyyy-MM-dd and returns the full month name and year in the default
     * locale, or "" when parsing fails.
     */
    public static String getMonthAndYear(String str){
        String date = "";
        String patternStr = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(patternStr);
        String myFormat = "MMMM yyyy";
        SimpleDateFormat sdf1 = new SimpleDateFormat(myFormat);

        try {
            Date dt = sdf.parse(str);
            date = sdf1.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  date;
    }

    /**
     * The weekday name comes from android.text.format.DateFormat in the default locale and is
     * joined with ", " before the date and time.
     */
    public static String changeFormatDateWithDayName(String str){
        String result = "";
        String patternStr = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat s = new SimpleDateFormat(patternStr);
        String patternOld = "dd MMM yyyy HH:mm";
        SimpleDateFormat sOld = new SimpleDateFormat(patternOld);

        try {
            Date date = s.parse(str);

            CharSequence day = DateFormat.format("EEEE", date);

            result = day+", "+sOld.format(date);;

        } catch (ParseException e) {
            e.printStackTrace();
            return  result;
        }

        return  result;
    }

    /**
     * Like changeFormatDateWithDayName, but the time keeps its seconds.
     */
    public static String changeFormatDateWithDayNameWithSecond(String str){
        String result = "";
        String patternStr = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat s = new SimpleDateFormat(patternStr);
        String patternOld = "dd MMM yyyy HH:mm:ss";
        SimpleDateFormat sOld = new SimpleDateFormat(patternOld);

        try {
            Date date = s.parse(str);

            CharSequence day = DateFormat.format("EEEE", date);

            result = day+", "+sOld.format(date);;

        } catch (ParseException e) {
            e.printStackTrace();
            return  result;
        }

        return  result;
    }

    /**
     * Date only, with the abbreviated month.
     */
    public static String changeFormatDateWithOutHour(String str){
        String result = "";
        String patternStr = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat s = new SimpleDateFormat(patternStr);
        String patternOld = "dd MMM yyyy";
        SimpleDateFormat sOld = new SimpleDateFormat(patternOld);

        try {
            Date date = s.parse(str);
            result = sOld.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
            return  result;
        }

        return  result;
    }

    /**
     * Only the two-digit day of month, e.g. "07".
     */
    public static String changeFormatDateOnlyDateNumber(String str){
        String result = "";
        String patternStr = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat s = new SimpleDateFormat(patternStr);
        String patternOld = "dd";
        SimpleDateFormat sOld = new SimpleDateFormat(patternOld);

        try {
            Date date = s.parse(str);
            result = sOld.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
            return  result;
        }

        return  result;
    }

    /**
     * Only the two-digit month number, e.g. "03" for March.
     */
    public static String changeFormatDateOnlyMonthNumber(String str){
        String result = "";
        String patternStr = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat s = new SimpleDateFormat(patternStr);
        String patternOld = "MM";
        SimpleDateFormat sOld = new SimpleDateFormat(patternOld);

        try {
            Date date = s.parse(str);
            result = sOld.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
            return  result;
        }

        return  result;
    }

    /**
     * Date with the full month name and no weekday.
     */
    public static String changeFormatDateWithOutHourFullNameMonth(String str){
        String result = "";
        String patternStr = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat s = new SimpleDateFormat(patternStr);
        String patternOld = "dd MMMM yyyy";
        SimpleDateFormat sOld = new SimpleDateFormat(patternOld);

        try {
            Date date = s.parse(str);
            result = sOld.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
            return  result;
        }

        return  result;
    }

    /**
     * Drops the time part, keeping yyyy-MM-dd.
     */
    public static String changeFormatDateYearMonthDay(String str){
        String result = "";
        String patternStr = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat s = new SimpleDateFormat(patternStr);
        String patternOld = "yyyy-MM-dd";
        SimpleDateFormat sOld = new SimpleDateFormat(patternOld);

        try {
            Date date = s.parse(str);
            result = sOld.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
            return  result;
        }

        return  result;
    }

    /**
     * Weekday name, a comma, then day, full month name and year.
     */
    public static String changeFormatDateWithOutHourFull(String str){
        String result = "";
        String patternStr = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat s = new SimpleDateFormat(patternStr);
        String patternOld = "dd MMMM yyyy";
        SimpleDateFormat sOld = new SimpleDateFormat(patternOld);

        try {
            Date date = s.parse(str);

            CharSequence day = DateFormat.format("EEEE", date);

            result = day+", "+sOld.format(date);;

        } catch (ParseException e) {
            e.printStackTrace();
            return  result;
        }

        return  result;
    }

    /**
     * Day and full month name, with no year.
     */
    public static String changeFormatDateWithOutYear(String str){
        String result = "";
        String patternStr = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat s = new SimpleDateFormat(patternStr);
        String patternOld = "dd MMMM";
        SimpleDateFormat sOld = new SimpleDateFormat(patternOld);

        try {
            Date date = s.parse(str);
            result = sOld.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
            return  result;
        }

        return  result;
    }

    /**
     * Full month name and year only.
     */
    public static String changeFormatDateWithOutDay(String str){
        String result = "";
        String patternStr = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat s = new SimpleDateFormat(patternStr);
        String patternOld = "MMMM yyyy";
        SimpleDateFormat sOld = new SimpleDateFormat(patternOld);

        try {
            Date date = s.parse(str);
            result = sOld.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
            return  result;
        }

        return  result;
    }

    /**
     * Counts Monday-to-Friday days from startDate to endDate with both ends included, and throws
     * IllegalArgumentException when start is after end. The walk keeps startDate's time of day, so
     * the last day is missed when endDate's time is earlier: Monday 09:00 to Friday 17:00 gives 5,
     * Monday 09:00 to Friday 08:00 gives 4.
     */
    public static int calculateNumberOfDaysExcludeWeekends(Date startDate, Date endDate){
        if(startDate.after(endDate)){
            throw  new IllegalArgumentException("End date should be grater or equals to start date");
        }
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);

        int numberOfDays=0;

        while(! startCal.getTime().after(endDate)){
            int day = startCal.get(Calendar.DAY_OF_WEEK);
            // Calendar numbers SUNDAY as 1 and SATURDAY as 7, so only values 2 to 6 count.
            if((day > Calendar.SUNDAY ) && (day < Calendar.SATURDAY)){
                numberOfDays++;
            }
            // Adding one day at a time lets Calendar roll over month and year ends.
            startCal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return numberOfDays;
    }
}

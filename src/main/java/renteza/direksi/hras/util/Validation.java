/*
 * Static and instance helpers for checking form input and reading EditText values. Text readers
 * trim the value, and some also strip every comma. Email and phone checks use the platform
 * Patterns regexes. The date checks parse "yyyy-MM-dd" strings, and any ParseException yields
 * false.
 */
package renteza.direksi.hras.util;

import android.annotation.SuppressLint;
import android.util.Patterns;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Validation {

    public static boolean isEmailValid(String pEmail) {
        if (Patterns.EMAIL_ADDRESS.matcher(pEmail).matches()) {
            return true;
        }
        return false;
    }

    public static boolean isEmptyEditext(String pString) {
        if (pString.isEmpty()) {
            return true;
        }
        return false;
    }

    public static boolean isPasswordValid(String pPassword) {
        // Passes only for six or more characters.
        if (pPassword.length() > 5) {
            return true;
        }
        return false;
    }

    public static String mGetText(EditText pEditText) {
        return pEditText.getText().toString().trim();
    }

    public static String mGetTextReplaceComma(EditText pEditText) {
        return pEditText.getText().toString().trim().replaceAll(",", "");
    }

    public static String mReplaceComma(String pString) {
        return pString.replaceAll(",", "");
    }

    public static boolean isPhoneValid(String pPhone) {
        if (Patterns.PHONE.matcher(pPhone).matches()) {
            return true;
        }
        return false;
    }

    /**
     * True only when the text is non-empty and its first character is '0'. The '0' fallback for
     * empty input never matters because the next check rejects empty text first.
     */
    public static boolean isPhoneValid2(String pPhone) {

        char n = !pPhone.isEmpty() ? pPhone.charAt(0) : '0';

        if (!pPhone.isEmpty() && n == '0') {
            return true;
        }
        return false;
    }

    /**
     * Unlike the static helpers, this method and GetText need a Validation instance.
     */
    public Boolean isEmpty(EditText pEditText) {
        if (GetText(pEditText).isEmpty()) {
            return true;
        }
        return false;
    }

    public String GetText(EditText pEditText) {
        return pEditText.getText().toString().trim();
    }

    @SuppressLint("SimpleDateFormat")
    public static boolean mIsValidDateyyMMdd(String pStartDate, String pEndDate) {
        boolean success = false;
        Date nStartDate;
        Date nEndDate;
        SimpleDateFormat nFormatDate = new SimpleDateFormat("yyyy-MM-dd");

        try {
            nStartDate = nFormatDate.parse(pStartDate);
            nEndDate = nFormatDate.parse(pEndDate);
            if (pStartDate.equals(pEndDate)) {
                success = true;
            } else if (nEndDate.after(nStartDate)) {
                success = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Needs the end date to fall at least one calendar day after the start date. A same-day pair
     * is false, while the next day or later is true.
     */
    public static boolean mIsValidDateyyMMddAddDays(String pStartDate, String pEndDate) {
        boolean success = false;
        Date nStartDate;
        Date nEndDate;
        SimpleDateFormat nFormatDate = new SimpleDateFormat("yyyy-MM-dd");
        Date nextDate;

        try {
            nStartDate = nFormatDate.parse(pStartDate);
            nEndDate = nFormatDate.parse(pEndDate);

            Calendar c = Calendar.getInstance();
            c.setTime(nStartDate);
            c.add(Calendar.DATE, 1);  // number of days to add
            nextDate = c.getTime();

            if (nextDate.equals(nEndDate)) {
                success = true;
            } else if (nEndDate.after(nextDate)) {
                success = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Returns the text before the first '@', or the whole string when it has no '@'. Input
     * starting with '@' gives an empty string.
     */
    public static String getFirstString(String pString) {
        String[] separated = pString.split("@");
        return separated[0];
    }

    /**
     * Turns null into an empty string and returns any other value unchanged.
     */
    public static String replaceNull(String pString) {
        return pString == null ? "" : pString;
    }
}

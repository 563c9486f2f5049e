/*
 * Holds one day's working-hours entry from JSON. The day and both time values are Strings stored
 * as received, with no parsing or checking.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * The working hours of one day.
 */
public class EmployeeInfoWorkingHour {

    @SerializedName("day")
    private String mDay;
    /**
     * The jamMasuk and jamPulang values are raw Strings, so any comparison or arithmetic needs
     * them parsed first.
     */
    @SerializedName("jamMasuk")
    private String mJamMasuk;
    @SerializedName("jamPulang")
    private String mJamPulang;

    public String getDay() {
        return mDay;
    }

    public void setDay(String day) {
        mDay = day;
    }

    public String getJamMasuk() {
        return mJamMasuk;
    }

    public void setJamMasuk(String jamMasuk) {
        mJamMasuk = jamMasuk;
    }

    public String getJamPulang() {
        return mJamPulang;
    }

    public void setJamPulang(String jamPulang) {
        mJamPulang = jamPulang;
    }
}

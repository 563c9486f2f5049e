/*
 * Holds one dated entry read by Gson from the isHoliday, jamMasuk, jamPulang, keterangan and
 * tanggal keys, each with a getter and a setter.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One calendar day of an employee: a holiday with its description, or a working day with its hours.
 */
public class DataHoliday {

    /**
     * Boxed Boolean, null when the key is missing, so a check on it must handle three states; a
     * JSON string such as "true" is also accepted and parsed.
     */
    @SerializedName("isHoliday")
    private Boolean mIsHoliday;
    /**
     * Kept as raw text; this class neither parses it nor checks it against jamPulang.
     */
    @SerializedName("jamMasuk")
    private String mJamMasuk;
    @SerializedName("jamPulang")
    private String mJamPulang;
    @SerializedName("keterangan")
    private String mKeterangan;
    @SerializedName("tanggal")
    private String mTanggal;

    public Boolean getIsHoliday() {
        return mIsHoliday;
    }

    public void setIsHoliday(Boolean isHoliday) {
        mIsHoliday = isHoliday;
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

    public String getKeterangan() {
        return mKeterangan;
    }

    public void setKeterangan(String keterangan) {
        mKeterangan = keterangan;
    }

    public String getTanggal() {
        return mTanggal;
    }

    public void setTanggal(String tanggal) {
        mTanggal = tanggal;
    }
}

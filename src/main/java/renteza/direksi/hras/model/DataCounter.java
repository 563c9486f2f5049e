/*
 * Holds a set of integer values decoded by Gson, one for each JSON key: kontrak, assets, dayoffs,
 * loans, overtimes, reimbursements, attendances and taskheader. The accessors only read and write
 * the fields.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataCounter {

    /**
     * These are boxed Integers, so a key the server leaves out reads as null, not 0, and adding or
     * displaying them needs a null check.
     */
    @SerializedName("kontrak")
    private Integer kontrak;
    /**
     * A JSON number with a fraction or beyond the int range fails the whole parse.
     */
    @SerializedName("assets")
    private Integer mAssets;
    @SerializedName("dayoffs")
    private Integer mDayoffs;
    @SerializedName("loans")
    private Integer mLoans;
    @SerializedName("overtimes")
    private Integer mOvertimes;
    @SerializedName("reimbursements")
    private Integer mReimbursements;
    /**
     * The JSON key is attendances, but the Java field and accessors use requestAttendance, because
     * the annotation, not the field name, sets the wire key.
     */
    @SerializedName("attendances")
    private Integer requestAttendance;
    @SerializedName("taskheader")
    private Integer taskheader;

    public Integer getTaskheader() {
        return taskheader;
    }

    public void setTaskheader(Integer taskheader) {
        this.taskheader = taskheader;
    }

    public Integer getAssets() {
        return mAssets;
    }

    public void setAssets(Integer assets) {
        mAssets = assets;
    }

    public Integer getDayoffs() {
        return mDayoffs;
    }

    public void setDayoffs(Integer dayoffs) {
        mDayoffs = dayoffs;
    }

    public Integer getLoans() {
        return mLoans;
    }

    public void setLoans(Integer loans) {
        mLoans = loans;
    }

    public Integer getOvertimes() {
        return mOvertimes;
    }

    public void setOvertimes(Integer overtimes) {
        mOvertimes = overtimes;
    }

    public Integer getReimbursements() {
        return mReimbursements;
    }

    public void setReimbursements(Integer reimbursements) {
        mReimbursements = reimbursements;
    }

    public Integer getKontrak() {
        return kontrak;
    }

    public void setKontrak(Integer kontrak) {
        this.kontrak = kontrak;
    }

    public Integer getRequestAttendance() {
        return requestAttendance;
    }

    public void setRequestAttendance(Integer requestAttendance) {
        this.requestAttendance = requestAttendance;
    }
}

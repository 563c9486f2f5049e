/*
 * Read-only Gson model of one attendance entry, covering who, in or out, when, approval and
 * lateness. There are no setters, so only deserialization fills it.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataAttendance {
    @SerializedName("attendanceID")
    private Long mAttendanceID;
    /**
     * nama and employeeName come from two separate keys, and either may be null if the server
     * leaves it out.
     */
    @SerializedName("nama")
    private String mNama;
    @SerializedName("employeeName")
    private String mEmployeeName;
    @SerializedName("organization")
    private String mOrganization;
    @SerializedName("dateTime")
    private String mDateTime;
    @SerializedName("inOut")
    private String mInOut;
    /**
     * isApproved is kept as a String, unlike isLate and isMobileApp, which are Booleans.
     */
    @SerializedName("isApproved")
    private String mIsApproved;
    @SerializedName("isLate")
    private Boolean mIsLate;
    @SerializedName("isMobileApp")
    private Boolean mIsMobileApp;
    @SerializedName("approver")
    private String mApprover;
    @SerializedName("approverID")
    private String mApproverID;
    /**
     * A Double, so a lateness can be a fraction of a minute; it is null when the key is absent.
     */
    @SerializedName("lateTimeInMinute")
    private Double mLateTimeInMinute;

    public Long getAttendanceID() {
        return mAttendanceID;
    }

    public String getNama() {
        return mNama;
    }

    public String getEmployeeName() {
        return mEmployeeName;
    }

    public String getOrganization() {
        return mOrganization;
    }

    public String getDateTime() {
        return mDateTime;
    }

    public String getInOut() {
        return mInOut;
    }

    public String getIsApproved() {
        return mIsApproved;
    }

    public Boolean getIsLate() {
        return mIsLate;
    }

    public Boolean getIsMobileApp() {
        return mIsMobileApp;
    }

    public String getApprover() {
        return mApprover;
    }

    public String getApproverID() {
        return mApproverID;
    }

    public Double getLateTimeInMinute() {
        return mLateTimeInMinute;
    }
}

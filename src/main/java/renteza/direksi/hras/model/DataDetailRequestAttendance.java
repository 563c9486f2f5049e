/*
 * Holds one attendance entry read by Gson: the employee as a nested DataEmployeeAttendance, the
 * time, in or out, a note, coordinates, lateness and approval details. Types follow the JSON, not
 * the names: organization, approver and isApproved are plain strings, while isLate and isMobileApp
 * are primitives. It exposes getters only.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataDetailRequestAttendance {
    @SerializedName("attendanceID")
    private Integer mAttendanceID;
    @SerializedName("employee")
    private DataEmployeeAttendance mEmployee;
    @SerializedName("organization")
    private String mOrganization;
    @SerializedName("dateTime")
    private String mDateTime;
    @SerializedName("inOut")
    private String mInOut;
    @SerializedName("note")
    private String mNote;
    @SerializedName("latitude")
    private String mLatitude;
    @SerializedName("longitude")
    private String mLongitude;
    @SerializedName("isYesterday")
    private Boolean mIsYesterday;
    /**
     * A String, so a JSON true or false arrives as the text true or false, and isIsApproved
     * returns that text; compare it with equals, not as a boolean.
     */
    @SerializedName("isApproved")
    private String mIsApproved;
    /**
     * Primitive boolean: an absent or null isLate leaves it false, so false cannot tell a record
     * with no value from one sent as false.
     */
    @SerializedName("isLate")
    private boolean mIsLate;
    @SerializedName("isMobileApp")
    private boolean mIsMobileApp;
    /**
     * Double, so a value such as 12.5 keeps its fraction; null when the key is missing.
     */
    @SerializedName("lateTimeInMinute")
    private Double mLateTimeInMinute;
    @SerializedName("approver")
    private String mApprover;
    @SerializedName("dateApproved")
    private String mDateApproved;
    @SerializedName("comment")
    private String mComment;

    public Integer getAttendanceID() {
        return mAttendanceID;
    }

    public DataEmployeeAttendance getEmployee() {
        return mEmployee;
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

    public String getNote() {
        return mNote;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public Boolean getIsYesterday() {
        return mIsYesterday;
    }

    public String isIsApproved() {
        return mIsApproved;
    }

    public boolean isIsLate() {
        return mIsLate;
    }

    public boolean isIsMobileApp() {
        return mIsMobileApp;
    }

    public Double getLateTimeInMinute() {
        return mLateTimeInMinute;
    }

    public String getApprover() {
        return mApprover;
    }

    public String getDateApproved() {
        return mDateApproved;
    }

    public String getComment() {
        return mComment;
    }
}

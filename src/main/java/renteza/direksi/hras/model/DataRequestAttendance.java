/*
 * Carries one attendance request as Gson reads it from JSON, each field bound to its annotated
 * key. It holds the nested employee, the time and the in/out marker, approval details, and
 * lateness flags. The class has no logic: every getter returns its field as received, and every
 * setter overwrites it. Because most fields are boxed types, any key missing from the payload
 * shows up as null.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataRequestAttendance {
    /**
     * Integer here, while other models in this package hold employee ids as Long.
     */
    @SerializedName("attendanceID")
    private Integer mAttendanceID;
    @SerializedName("employee")
    private DataEmployeeAttendance mEmployee;
    @SerializedName("organization")
    private String mOrganization;
    @SerializedName("dateTime")
    private String mDateTime;
    /**
     * Free-form String taken as received; this class does not restrict or check its values.
     */
    @SerializedName("inOut")
    private String mInOut;
    @SerializedName("note")
    private String mNote;
    /**
     * The Boolean flags are boxed, so they are null when absent. Test them with
     * Boolean.TRUE.equals(...) rather than unboxing, which would throw NullPointerException on
     * null.
     */
    @SerializedName("isYesterday")
    private Boolean mIsYesterday;
    /**
     * Approval status arrives as a String, not a Boolean, so it cannot be tested as a flag and
     * must be compared as text.
     */
    @SerializedName("isApproved")
    private String mIsApproved;
    @SerializedName("isLate")
    private Boolean mIsLate;
    @SerializedName("isMobileApp")
    private Boolean mIsMobileApp;
    /**
     * Double, so lateness can carry fractions of a minute, for example 2.5; round it before
     * showing whole minutes.
     */
    @SerializedName("lateTimeInMinute")
    private Double mLateTimeInMinute;
    @SerializedName("approver")
    private String mApprover;
    /**
     * Approver, approval date and comment are plain Strings that stay null until the JSON supplies
     * them.
     */
    @SerializedName("dateApproved")
    private String mDateApproved;
    @SerializedName("comment")
    private String mComment;

    public Integer getAttendanceID() {
        return mAttendanceID;
    }

    public void setAttendanceID(Integer attendanceID) {
        mAttendanceID = attendanceID;
    }

    public DataEmployeeAttendance getEmployee() {
        return mEmployee;
    }

    public void setEmployee(DataEmployeeAttendance employee) {
        mEmployee = employee;
    }

    public String getOrganization() {
        return mOrganization;
    }

    public void setOrganization(String organization) {
        mOrganization = organization;
    }

    public String getDateTime() {
        return mDateTime;
    }

    public void setDateTime(String dateTime) {
        mDateTime = dateTime;
    }

    public String getInOut() {
        return mInOut;
    }

    public void setInOut(String inOut) {
        mInOut = inOut;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public Boolean getIsYesterday() {
        return mIsYesterday;
    }

    public void setIsYesterday(Boolean isYesterday) {
        mIsYesterday = isYesterday;
    }

    public String getIsApproved() {
        return mIsApproved;
    }

    public void setIsApproved(String isApproved) {
        mIsApproved = isApproved;
    }

    public Boolean getIsLate() {
        return mIsLate;
    }

    public void setIsLate(Boolean isLate) {
        mIsLate = isLate;
    }

    public Boolean getIsMobileApp() {
        return mIsMobileApp;
    }

    public void setIsMobileApp(Boolean isMobileApp) {
        mIsMobileApp = isMobileApp;
    }

    public Double getLateTimeInMinute() {
        return mLateTimeInMinute;
    }

    public void setLateTimeInMinute(Double lateTimeInMinute) {
        mLateTimeInMinute = lateTimeInMinute;
    }

    public String getApprover() {
        return mApprover;
    }

    public void setApprover(String approver) {
        mApprover = approver;
    }

    public String getDateApproved() {
        return mDateApproved;
    }

    public void setDateApproved(String dateApproved) {
        mDateApproved = dateApproved;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        mComment = comment;
    }
}

/*
 * Receives an overtime entry from JSON through Gson, with all but two fields typed as Object: only
 * the minutes value (Double) and the overtime ID (Long) have fixed types. For every Object field
 * the runtime value is whatever Gson maps the JSON to: String, Double, Boolean, a List, a map, or
 * null. The accessors only store and return these values.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataLastOvertime {

    @SerializedName("approver")
    private Object mApprover;
    @SerializedName("approverID")
    private Object mApproverID;
    @SerializedName("comment")
    private Object mComment;
    @SerializedName("dateApproved")
    private Object mDateApproved;
    @SerializedName("dateEnd")
    private Object mDateEnd;
    @SerializedName("dateStart")
    private Object mDateStart;
    @SerializedName("employee")
    private Object mEmployee;
    @SerializedName("employeeApprover")
    private Object mEmployeeApprover;
    /**
     * As an Object, a numeric ID arrives as Double, so an ID of 42 reads back as 42.0 and a cast
     * to Long throws ClassCastException.
     */
    @SerializedName("employeeID")
    private Object mEmployeeID;
    @SerializedName("filePath")
    private Object mFilePath;
    /**
     * Holds the number sent under the key howManyMinutes, unchanged; neither accessor converts
     * units, so a value of 90 is returned as 90.0.
     */
    @SerializedName("howManyMinutes")
    private Double mHowManyHour;
    /**
     * Gson maps a JSON true or false here to Boolean, but the declared type gives no guarantee, so
     * compare with Boolean.TRUE.equals rather than casting.
     */
    @SerializedName("isApproved")
    private Object mIsApproved;
    @SerializedName("note")
    private Object mNote;
    /**
     * Long, so Gson rejects a fractional value such as 3.5, and the field stays null when the key
     * is absent.
     */
    @SerializedName("overtimeID")
    private Long mOvertimeID;

    public Object getApprover() {
        return mApprover;
    }

    public void setApprover(Object approver) {
        mApprover = approver;
    }

    public Object getApproverID() {
        return mApproverID;
    }

    public void setApproverID(Object approverID) {
        mApproverID = approverID;
    }

    public Object getComment() {
        return mComment;
    }

    public void setComment(Object comment) {
        mComment = comment;
    }

    public Object getDateApproved() {
        return mDateApproved;
    }

    public void setDateApproved(Object dateApproved) {
        mDateApproved = dateApproved;
    }

    public Object getDateEnd() {
        return mDateEnd;
    }

    public void setDateEnd(Object dateEnd) {
        mDateEnd = dateEnd;
    }

    public Object getDateStart() {
        return mDateStart;
    }

    public void setDateStart(Object dateStart) {
        mDateStart = dateStart;
    }

    public Object getEmployee() {
        return mEmployee;
    }

    public void setEmployee(Object employee) {
        mEmployee = employee;
    }

    public Object getEmployeeApprover() {
        return mEmployeeApprover;
    }

    public void setEmployeeApprover(Object employeeApprover) {
        mEmployeeApprover = employeeApprover;
    }

    public Object getEmployeeID() {
        return mEmployeeID;
    }

    public void setEmployeeID(Object employeeID) {
        mEmployeeID = employeeID;
    }

    public Object getFilePath() {
        return mFilePath;
    }

    public void setFilePath(Object filePath) {
        mFilePath = filePath;
    }

    public Double getHowManyHour() {
        return mHowManyHour;
    }

    public void setHowManyHour(Double howManyHour) {
        mHowManyHour = howManyHour;
    }

    public Object getIsApproved() {
        return mIsApproved;
    }

    public void setIsApproved(Object isApproved) {
        mIsApproved = isApproved;
    }

    public Object getNote() {
        return mNote;
    }

    public void setNote(Object note) {
        mNote = note;
    }

    public Long getOvertimeID() {
        return mOvertimeID;
    }

    public void setOvertimeID(Long overtimeID) {
        mOvertimeID = overtimeID;
    }

}

/*
 * Receives a full overtime record through Gson, with approver, employee and employee-approver each
 * parsed into their own nested model types and the rest kept as strings, numbers and a Boolean.
 * Dates arrive as plain strings and are stored without parsing, so any date handling falls to the
 * caller. Every field is a wrapper or reference type, so an absent or null JSON key leaves it
 * null.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataLembur {

    /**
     * Nested object; Gson builds it only when the key holds a JSON object, and a JSON null leaves
     * the field null, so callers must check before reading its members.
     */
    @SerializedName("approver")
    private DataDetailLemburApprover mApprover;
    /**
     * Typed String while employeeID is Long; Gson's string handling also accepts a JSON number
     * here, turning 15 into "15".
     */
    @SerializedName("approverID")
    private String mApproverID;
    @SerializedName("comment")
    private String mComment;
    @SerializedName("dateApproved")
    private String mDateApproved;
    @SerializedName("dateEnd")
    private String mDateEnd;
    @SerializedName("dateStart")
    private String mDateStart;
    @SerializedName("employee")
    private DataDetailLemburEmployee mEmployee;
    @SerializedName("employeeApprover")
    private DataDetailLemburEmployeeApprover mEmployeeApprover;
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("filePath")
    private String mFilePath;
    /**
     * Boolean wrapper, so three states reach the caller: true, false, or null when the key is
     * absent or null.
     */
    @SerializedName("isApproved")
    private Boolean mIsApproved;
    @SerializedName("note")
    private String mNote;
    @SerializedName("overtimeID")
    private Long mOvertimeID;
    /**
     * Typed String, unlike the organization object on an employee record, so Gson throws a
     * JsonSyntaxException if this key carries a JSON object.
     */
    @SerializedName("organization")
    private String organization;

    public DataDetailLemburApprover getApprover() {
        return mApprover;
    }

    public void setApprover(DataDetailLemburApprover approver) {
        mApprover = approver;
    }

    public String getApproverID() {
        return mApproverID;
    }

    public void setApproverID(String approverID) {
        mApproverID = approverID;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public String getDateApproved() {
        return mDateApproved;
    }

    public void setDateApproved(String dateApproved) {
        mDateApproved = dateApproved;
    }

    public String getDateEnd() {
        return mDateEnd;
    }

    public void setDateEnd(String dateEnd) {
        mDateEnd = dateEnd;
    }

    public String getDateStart() {
        return mDateStart;
    }

    public void setDateStart(String dateStart) {
        mDateStart = dateStart;
    }

    public DataDetailLemburEmployee getEmployee() {
        return mEmployee;
    }

    public void setEmployee(DataDetailLemburEmployee employee) {
        mEmployee = employee;
    }

    public DataDetailLemburEmployeeApprover getEmployeeApprover() {
        return mEmployeeApprover;
    }

    public void setEmployeeApprover(DataDetailLemburEmployeeApprover employeeApprover) {
        mEmployeeApprover = employeeApprover;
    }

    public Long getEmployeeID() {
        return mEmployeeID;
    }

    public void setEmployeeID(Long employeeID) {
        mEmployeeID = employeeID;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public Boolean getIsApproved() {
        return mIsApproved;
    }

    public void setIsApproved(Boolean isApproved) {
        mIsApproved = isApproved;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public Long getOvertimeID() {
        return mOvertimeID;
    }

    public void setOvertimeID(Long overtimeID) {
        mOvertimeID = overtimeID;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }
}

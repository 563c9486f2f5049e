/*
 * Holds one overtime record decoded by Gson, with approver, employee, start and end dates,
 * attached file references and approval state. Gson writes the fields directly under the
 * @SerializedName keys, so a key missing from the JSON leaves its field null. The accessors matter
 * only to code that reads or edits the object after decoding.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DetailLembur {
    /**
     * The field is named mApprover but is bound to the "approverName" key, so getApprover returns
     * the approver's name, not an id. The id is held in mApproverID.
     */
    @SerializedName("approverName")
    private String mApprover;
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
    private Employee mEmployee;
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("employeeName")
    private String mEmployeeName;
    /**
     * filePath, filePathHtml and overtimeFile are three separate strings copied from three keys;
     * nothing here derives one from another or checks that they match.
     */
    @SerializedName("filePath")
    private String mFilePath;
    @SerializedName("filePathHtml")
    private String mFilePathHtml;
    /**
     * isApproved is a nullable Boolean, and null means the key was absent or null. A plain check
     * such as if (getIsApproved()) throws NullPointerException in that case.
     */
    @SerializedName("isApproved")
    private Boolean mIsApproved;
    /**
     * isApprovedHtml is independent text and is not computed from isApproved, so the two can
     * disagree when the JSON gives them different values.
     */
    @SerializedName("isApprovedHtml")
    private String mIsApprovedHtml;
    @SerializedName("note")
    private String mNote;
    @SerializedName("overtimeFile")
    private String mOvertimeFile;
    @SerializedName("overtimeID")
    private Long mOvertimeID;

    public String getApprover() {
        return mApprover;
    }

    public void setApprover(String approver) {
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

    public String getEmployeeName() {
        return mEmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        mEmployeeName = employeeName;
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

    public String getFilePathHtml() {
        return mFilePathHtml;
    }

    public void setFilePathHtml(String filePathHtml) {
        mFilePathHtml = filePathHtml;
    }

    public Boolean getIsApproved() {
        return mIsApproved;
    }

    public void setIsApproved(Boolean isApproved) {
        mIsApproved = isApproved;
    }

    public String getIsApprovedHtml() {
        return mIsApprovedHtml;
    }

    public void setIsApprovedHtml(String isApprovedHtml) {
        mIsApprovedHtml = isApprovedHtml;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public String getOvertimeFile() {
        return mOvertimeFile;
    }

    public void setOvertimeFile(String overtimeFile) {
        mOvertimeFile = overtimeFile;
    }

    public Long getOvertimeID() {
        return mOvertimeID;
    }

    public void setOvertimeID(Long overtimeID) {
        mOvertimeID = overtimeID;
    }

    public Employee getEmployee() {
        return mEmployee;
    }

    public void setEmployee(Employee employee) {
        mEmployee = employee;
    }
}

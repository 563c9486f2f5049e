/*
 * Holds one day-off record as Gson decodes it from JSON. It carries the approver, the employee (as
 * an id and name and also as a nested Employee object), the dates, a day count and the approval
 * state. Gson writes each field directly under the key in its @SerializedName annotation, so
 * decoding bypasses the getters and setters, and any key missing from the JSON leaves its field
 * null. Every number and flag is a wrapper type, so callers must null-check before unboxing into
 * long or boolean.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DetailCuti {
    /**
     * The approver id is a String while employeeID is a Long, so the two ids cannot be compared
     * without converting one of them.
     */
    @SerializedName("approverID")
    private String mApproverID;
    @SerializedName("approverName")
    private String mApproverName;
    @SerializedName("comment")
    private String mComment;
    @SerializedName("constantaID")
    private Long mConstantaID;
    @SerializedName("constantaName")
    private String mConstantaName;
    @SerializedName("date")
    private String mDate;
    @SerializedName("dateApproved")
    private String mDateApproved;
    @SerializedName("dateCreated")
    private String mDateCreated;
    @SerializedName("dayOffID")
    private Long mDayOffID;
    /**
     * This nested object comes from the "employee" key and is stored apart from employeeID and
     * employeeName. This class never keeps the three consistent, and the object is null when the
     * key is absent.
     */
    @SerializedName("employee")
    private Employee mEmployee;
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("employeeName")
    private String mEmployeeName;
    /**
     * start, end, date, dateApproved and dateCreated are kept as raw strings and nothing here
     * parses them, so any date arithmetic or formatting is left to the caller.
     */
    @SerializedName("end")
    private String mEnd;
    @SerializedName("file")
    private String mFile;
    /**
     * howManyDays is stored as received and is not computed from start and end, so it can disagree
     * with that range.
     */
    @SerializedName("howManyDays")
    private Long mHowManyDays;
    @SerializedName("isApproved")
    private Boolean mIsApproved;
    /**
     * isDisease is a String, unlike the Boolean isApproved, so callers must compare it as text
     * rather than unbox it.
     */
    @SerializedName("isDisease")
    private String mIsDisease;
    @SerializedName("note")
    private String mNote;
    @SerializedName("path")
    private String mPath;
    @SerializedName("start")
    private String mStart;

    public String getApproverID() {
        return mApproverID;
    }

    public void setApproverID(String approverID) {
        mApproverID = approverID;
    }

    public String getApproverName() {
        return mApproverName;
    }

    public void setApproverName(String approverName) {
        mApproverName = approverName;
    }

    public Long getConstantaID() {
        return mConstantaID;
    }

    public void setConstantaID(Long constantaID) {
        mConstantaID = constantaID;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public String getConstantaName() {
        return mConstantaName;
    }

    public void setConstantaName(String constantaName) {
        mConstantaName = constantaName;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getDateApproved() {
        return mDateApproved;
    }

    public void setDateApproved(String dateApproved) {
        mDateApproved = dateApproved;
    }

    public String getDateCreated() {
        return mDateCreated;
    }

    public void setDateCreated(String dateCreated) {
        mDateCreated = dateCreated;
    }

    public Long getDayOffID() {
        return mDayOffID;
    }

    public void setDayOffID(Long dayOffID) {
        mDayOffID = dayOffID;
    }

    public Long getEmployeeID() {
        return mEmployeeID;
    }

    public void setEmployeeID(Long employeeID) {
        mEmployeeID = employeeID;
    }

    public String getEmployeeName() {
        return mEmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        mEmployeeName = employeeName;
    }

    public String getEnd() {
        return mEnd;
    }

    public void setEnd(String end) {
        mEnd = end;
    }

    public String getFile() {
        return mFile;
    }

    public void setFile(String file) {
        mFile = file;
    }

    public Long getHowManyDays() {
        return mHowManyDays;
    }

    public void setHowManyDays(Long howManyDays) {
        mHowManyDays = howManyDays;
    }

    public Boolean getIsApproved() {
        return mIsApproved;
    }

    public void setIsApproved(Boolean isApproved) {
        mIsApproved = isApproved;
    }

    public String getIsDisease() {
        return mIsDisease;
    }

    public void setIsDisease(String isDisease) {
        mIsDisease = isDisease;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getStart() {
        return mStart;
    }

    public void setStart(String start) {
        mStart = start;
    }

    public Employee getEmployee() {
        return mEmployee;
    }

    public void setEmployee(Employee employee) {
        mEmployee = employee;
    }
}

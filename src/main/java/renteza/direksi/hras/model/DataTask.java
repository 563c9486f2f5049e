/*
 * Describes a task header as Gson maps it from JSON, with the creator, assignee, dates, note and
 * name. DataTaskIDDetail nests one of these as its header. The task's lines, in
 * DataTaskIDDetailItem, carry the same taskHeaderID key that links them back to this header.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One task header. creatorID is a primitive int so it compares by value with an employee id, and
 * isFinish a primitive boolean read through isIsFinish().
 */
public class DataTask {

    /**
     * Being primitive, a missing creatorID key leaves 0 rather than null, so 0 cannot be told
     * apart from an absent value.
     */
    @SerializedName("creatorID")
    private int mCreatorID;
    @SerializedName("dateCreated")
    private String mDateCreated;
    @SerializedName("dueDate")
    private String mDueDate;
    /**
     * Long, unlike the int creatorID above. Long.equals with a boxed Integer returns false even
     * for equal numbers, so compare through longValue().
     */
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("employeeName")
    private String mEmployeeName;
    /**
     * A missing key leaves false, so an absent flag reads as unfinished.
     */
    @SerializedName("isFinish")
    private boolean mIsFinish;
    @SerializedName("note")
    private String mNote;
    /**
     * Same JSON key as the taskHeaderID on each task line, which is how a line is matched to this
     * header.
     */
    @SerializedName("taskHeaderID")
    private Integer mTaskHeaderID;
    @SerializedName("taskName")
    private String mTaskName;

    public int getCreatorID() {
        return mCreatorID;
    }

    public void setCreatorID(int creatorID) {
        mCreatorID = creatorID;
    }

    public String getDateCreated() {
        return mDateCreated;
    }

    public void setDateCreated(String dateCreated) {
        mDateCreated = dateCreated;
    }

    public String getDueDate() {
        return mDueDate;
    }

    public void setDueDate(String dueDate) {
        mDueDate = dueDate;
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

    public boolean isIsFinish() {
        return mIsFinish;
    }

    public void setIsFinish(boolean isFinish) {
        mIsFinish = isFinish;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public Integer getTaskHeaderID() {
        return mTaskHeaderID;
    }

    public void setTaskHeaderID(Integer taskHeaderID) {
        mTaskHeaderID = taskHeaderID;
    }

    public String getTaskName() {
        return mTaskName;
    }

    public void setTaskName(String taskName) {
        mTaskName = taskName;
    }
}

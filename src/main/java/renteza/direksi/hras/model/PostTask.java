/*
 * Request body that Gson serializes when a task is created. The constructor takes every field at
 * once, and the setters can replace any of them afterwards. The detail list holds one StringClass
 * entry per task line.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * JSON body of a new task: header fields, the creator and assignee employee ids, and one entry per
 * task line. A dueDate of "0001-01-01 00:00:00.0000000" means none.
 */
public class PostTask {

    @SerializedName("note")
    private String mNote;
    @SerializedName("dueDate")
    private String mDueDate;
    /**
     * Integer here, while DataTask reads creatorID back as a primitive int.
     */
    @SerializedName("creatorID")
    private Integer mCreatorID;
    @SerializedName("employeeID")
    private Integer mEmployeeID;
    @SerializedName("taskName")
    private String mTaskName;
    /**
     * Each list element becomes one entry of the JSON detail array, in list order.
     */
    @SerializedName("detail")
    private List<StringClass> mDetail;

    /**
     * Stores every argument as given, including the list reference. Later changes to the caller's
     * list therefore show up in this body until it is serialized.
     */
    public PostTask(String note, String dueDate, Integer creatorID, Integer employeeID, String taskName, List<StringClass> detail) {
        mNote = note;
        mDueDate = dueDate;
        mCreatorID = creatorID;
        mEmployeeID = employeeID;
        mTaskName = taskName;
        mDetail = detail;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public String getDueDate() {
        return mDueDate;
    }

    public void setDueDate(String dueDate) {
        mDueDate = dueDate;
    }

    public Integer getCreatorID() {
        return mCreatorID;
    }

    public void setCreatorID(Integer creatorID) {
        mCreatorID = creatorID;
    }

    public Integer getEmployeeID() {
        return mEmployeeID;
    }

    public void setEmployeeID(Integer employeeID) {
        mEmployeeID = employeeID;
    }

    public String getTaskName() {
        return mTaskName;
    }

    public void setTaskName(String taskName) {
        mTaskName = taskName;
    }

    public List<StringClass> getDetail() {
        return mDetail;
    }

    public void setDetail(List<StringClass> detail) {
        mDetail = detail;
    }
}

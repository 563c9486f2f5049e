/*
 * Holds one line of a task as Gson maps it from JSON. Its taskHeaderID ties it to the DataTask
 * header held in the same DataTaskIDDetail. Beyond the flags and ids, the fields are plain Strings
 * stored exactly as received.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One line of a task. isFinish is a primitive boolean read through isIsFinish(); the other fields
 * are filled once the line is finished.
 */
public class DataTaskIDDetailItem {

    @SerializedName("address")
    private String mAddress;
    /**
     * Dates are Strings with no parsing here; their format is whatever the server sends.
     */
    @SerializedName("dateFinish")
    private String mDateFinish;
    @SerializedName("filePath")
    private String mFilePath;
    /**
     * Primitive, so a missing key reads as false, the same as an unfinished line.
     */
    @SerializedName("isFinish")
    private boolean mIsFinish;
    /**
     * Coordinates are Strings, so they must be parsed, for example with Double.parseDouble, before
     * any numeric use. An empty or null value would throw at that point.
     */
    @SerializedName("latitude")
    private String mLatitude;
    @SerializedName("longitude")
    private String mLongitude;
    @SerializedName("note")
    private String mNote;
    /**
     * Both ids are boxed Integers and are null when the key is absent.
     */
    @SerializedName("taskDetailID")
    private Integer mTaskDetailID;
    /**
     * Matches the header's taskHeaderID so that the line can be grouped under its task.
     */
    @SerializedName("taskHeaderID")
    private Integer mTaskHeaderID;
    @SerializedName("taskName")
    private String mTaskName;

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getDateFinish() {
        return mDateFinish;
    }

    public void setDateFinish(String dateFinish) {
        mDateFinish = dateFinish;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public boolean isIsFinish() {
        return mIsFinish;
    }

    public void setIsFinish(boolean isFinish) {
        mIsFinish = isFinish;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public Integer getTaskDetailID() {
        return mTaskDetailID;
    }

    public void setTaskDetailID(Integer taskDetailID) {
        mTaskDetailID = taskDetailID;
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

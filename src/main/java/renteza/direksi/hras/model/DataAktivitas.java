/*
 * Gson model of one activity report: its id, date, description, the reporting employee and
 * organization, an attached file path and the place it was made, filled from JSON through the
 * @SerializedName keys.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One activity report of an employee.
 */
public class DataAktivitas {

    /**
     * Boxed Long, so it is null when the key is missing.
     */
    @SerializedName("activityID")
    private Long mActivityID;
    /**
     * The date stays the raw JSON string and is not parsed here.
     */
    @SerializedName("date")
    private String mDate;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("employeeName")
    private String mEmployeeName;
    /**
     * The path is stored exactly as received; nothing here opens or checks it.
     */
    @SerializedName("filePath")
    private String mFilePath;
    /**
     * Latitude and longitude arrive as strings, so callers must parse them, and parsing a null
     * from a missing key throws.
     */
    @SerializedName("latitude")
    private String mLatitude;
    @SerializedName("longitude")
    private String mLongitude;
    @SerializedName("organization")
    private String mOrganization;

    public Long getActivityID() {
        return mActivityID;
    }

    public void setActivityID(Long activityID) {
        mActivityID = activityID;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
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

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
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

    public String getOrganization() {
        return mOrganization;
    }

    public void setOrganization(String organization) {
        mOrganization = organization;
    }
}

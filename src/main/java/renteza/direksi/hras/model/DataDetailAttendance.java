/*
 * Describes one attendance record parsed by Gson. It pairs the record's own IDs and times with a
 * nested employee object and location coordinates. Every value comes from the JSON key named in
 * its annotation, and the accessors only read or replace fields, so null comes back for any key
 * the payload lacks. Times and coordinates stay strings, and converting them is left to the code
 * that reads them.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataDetailAttendance {

    /**
     * Bound to the key inOut, though unlike most fields it has no m prefix. The field can be
     * renamed without affecting the JSON as long as the annotation keeps the key.
     */
    @SerializedName("inOut")
    private String inOut;
    @SerializedName("attendanceID")
    private Long mAttendanceID;
    @SerializedName("dateCreated")
    private String mDateCreated;
    @SerializedName("dateTime")
    private String mDateTime;
    @SerializedName("employee")
    private DataEmployeeAttendance mEmployee;
    @SerializedName("employeeID")
    private Long mEmployeeID;
    /**
     * Boxed Boolean with three states: true, false, or null when the key is absent. Unboxing null
     * into a primitive boolean throws NullPointerException.
     */
    @SerializedName("isLate")
    private Boolean mIsLate;
    @SerializedName("isMobileApp")
    private Boolean mIsMobileApp;
    /**
     * Read as plain text, so a JSON object under this key would make Gson throw instead of mapping
     * it.
     */
    @SerializedName("organization")
    private String organization;
    /**
     * Kept as text. Converting it with Double.parseDouble throws on null or non-numeric input, so
     * check before parsing.
     */
    @SerializedName("latitude")
    private String mLatitude;
    @SerializedName("longitude")
    private String mLongitude;
    /**
     * Keeps fractional minutes, so a JSON value of 2.5 stays 2.5. Null when the key is missing.
     */
    @SerializedName("lateTimeInMinute")
    private Double mLateTimeInMinute;

    public Long getAttendanceID() {
        return mAttendanceID;
    }

    public void setAttendanceID(Long attendanceID) {
        mAttendanceID = attendanceID;
    }

    public String getDateCreated() {
        return mDateCreated;
    }

    public void setDateCreated(String dateCreated) {
        mDateCreated = dateCreated;
    }

    public String getDateTime() {
        return mDateTime;
    }

    public void setDateTime(String dateTime) {
        mDateTime = dateTime;
    }

    public DataEmployeeAttendance getEmployee() {
        return mEmployee;
    }

    public void setEmployee(DataEmployeeAttendance employee) {
        mEmployee = employee;
    }

    public Long getEmployeeID() {
        return mEmployeeID;
    }

    public void setEmployeeID(Long employeeID) {
        mEmployeeID = employeeID;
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

    public Double getLateTimeInMinute() {
        return mLateTimeInMinute;
    }

    public void setLateTimeInMinute(Double lateTimeInMinute) {
        mLateTimeInMinute = lateTimeInMinute;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setInOut(String inOut) {
        this.inOut = inOut;
    }

    public String getInOut() {
        return inOut;
    }
}

/*
 * Gson model of one education record of an employee: the institute, its address, start and end
 * dates, level, major, graduation and score. It is filled from JSON through the @SerializedName
 * keys and read and written through plain getters and setters.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * The education row under key "c" of a shared education item.
 */
public class CEmployeeShare {

    @SerializedName("address")
    private String mAddress;
    /**
     * Dates are kept as the raw JSON strings; nothing here checks or parses their format.
     */
    @SerializedName("dateEnd")
    private String mDateEnd;
    @SerializedName("dateStart")
    private String mDateStart;
    /**
     * IDs are boxed Long, so a key missing from the JSON leaves null, and unboxing that getter
     * result into a long throws NullPointerException.
     */
    @SerializedName("educationLevelID")
    private Long mEducationLevelID;
    @SerializedName("employeeEducationID")
    private Long mEmployeeEducationID;
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("instituteName")
    private String mInstituteName;
    /**
     * A Boolean, not a boolean, so null means the key was absent, which is different from false.
     */
    @SerializedName("isGraduate")
    private Boolean mIsGraduate;
    @SerializedName("majorID")
    private Long mMajorID;
    /**
     * null when the key is absent; no range is enforced on the value.
     */
    @SerializedName("score")
    private Double mScore;

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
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

    public Long getEducationLevelID() {
        return mEducationLevelID;
    }

    public void setEducationLevelID(Long educationLevelID) {
        mEducationLevelID = educationLevelID;
    }

    public Long getEmployeeEducationID() {
        return mEmployeeEducationID;
    }

    public void setEmployeeEducationID(Long employeeEducationID) {
        mEmployeeEducationID = employeeEducationID;
    }

    public Long getEmployeeID() {
        return mEmployeeID;
    }

    public void setEmployeeID(Long employeeID) {
        mEmployeeID = employeeID;
    }

    public String getInstituteName() {
        return mInstituteName;
    }

    public void setInstituteName(String instituteName) {
        mInstituteName = instituteName;
    }

    public Boolean getIsGraduate() {
        return mIsGraduate;
    }

    public void setIsGraduate(Boolean isGraduate) {
        mIsGraduate = isGraduate;
    }

    public Long getMajorID() {
        return mMajorID;
    }

    public void setMajorID(Long majorID) {
        mMajorID = majorID;
    }

    public Double getScore() {
        return mScore;
    }

    public void setScore(Double score) {
        mScore = score;
    }
}

/*
 * Carries one education entry of an employee as Gson reads it from JSON. It holds the nested level
 * and major objects alongside their numeric IDs. Each field follows the key in its annotation, the
 * accessors only read or replace values, and absent keys leave null. Dates stay raw strings, so
 * ordering or formatting dateStart and dateEnd is up to callers.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataEducationEmploye {

    @SerializedName("address")
    private String mAddress;
    @SerializedName("dateEnd")
    private String mDateEnd;
    @SerializedName("dateStart")
    private String mDateStart;
    /**
     * Both this nested object and the separate ID below come from the payload. Nothing here keeps
     * them consistent if one is set without the other.
     */
    @SerializedName("educationLevel")
    private EducationLevel mEducationLevel;
    /**
     * Typed Double, unlike majorID, which is Long. A JSON value of 3 reads back as 3.0, so convert
     * it before matching it against Long IDs.
     */
    @SerializedName("educationLevelID")
    private Double mEducationLevelID;
    /**
     * Only a String here. If the JSON sends an employee object instead, Gson throws rather than
     * converting it.
     */
    @SerializedName("employee")
    private String mEmployee;
    @SerializedName("employeeEducationID")
    private Long mEmployeeEducationID;
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("instituteName")
    private String mInstituteName;
    /**
     * Boxed Boolean, so it is null when omitted, and unboxing that null throws.
     */
    @SerializedName("isGraduate")
    private Boolean mIsGraduate;
    @SerializedName("major")
    private Major mMajor;
    @SerializedName("majorID")
    private Long mMajorID;
    /**
     * Double keeps fractional scores, so 3.75 stays 3.75. Null when the key is missing.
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

    public EducationLevel getEducationLevel() {
        return mEducationLevel;
    }

    public void setEducationLevel(EducationLevel educationLevel) {
        mEducationLevel = educationLevel;
    }

    public Double getEducationLevelID() {
        return mEducationLevelID;
    }

    public void setEducationLevelID(Double educationLevelID) {
        mEducationLevelID = educationLevelID;
    }

    public String getEmployee() {
        return mEmployee;
    }

    public void setEmployee(String employee) {
        mEmployee = employee;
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

    public Major getMajor() {
        return mMajor;
    }

    public void setMajor(Major major) {
        mMajor = major;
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

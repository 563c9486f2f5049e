/*
 * Holds one entry of a person's work record as Gson reads it: company, contact number, start and
 * end date strings, IDs for the entry and for the employee, head boss, job description and
 * position. Each field has a getter and a setter, so an instance can also be built or changed
 * after parsing. Dates stay strings, and nothing orders or validates dateStart against dateEnd.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One job of an employee's work history.
 */
public class DataJobEmploye {

    /**
     * Plain text, not a nested object, so a JSON object under this key makes Gson fail the whole
     * parse.
     */
    @SerializedName("company")
    private String mCompany;
    @SerializedName("contactNumber")
    private String mContactNumber;
    @SerializedName("dateEnd")
    private String mDateEnd;
    @SerializedName("dateStart")
    private String mDateStart;
    /**
     * Boxed Long IDs: a JSON number with a fraction, such as 5.5, makes Gson throw, while a quoted
     * "5" is read as 5.
     */
    @SerializedName("employeeEmploymentID")
    private Long mEmployeeEmploymentID;
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("headBoss")
    private String mHeadBoss;
    @SerializedName("jobDescription")
    private String mJobDescription;
    @SerializedName("position")
    private String mPosition;

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String company) {
        mCompany = company;
    }

    public String getContactNumber() {
        return mContactNumber;
    }

    public void setContactNumber(String contactNumber) {
        mContactNumber = contactNumber;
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

    public Long getEmployeeEmploymentID() {
        return mEmployeeEmploymentID;
    }

    public void setEmployeeEmploymentID(Long employeeEmploymentID) {
        mEmployeeEmploymentID = employeeEmploymentID;
    }

    public Long getEmployeeID() {
        return mEmployeeID;
    }

    public void setEmployeeID(Long employeeID) {
        mEmployeeID = employeeID;
    }

    public String getHeadBoss() {
        return mHeadBoss;
    }

    public void setHeadBoss(String headBoss) {
        mHeadBoss = headBoss;
    }

    public String getJobDescription() {
        return mJobDescription;
    }

    public void setJobDescription(String jobDescription) {
        mJobDescription = jobDescription;
    }

    public String getPosition() {
        return mPosition;
    }

    public void setPosition(String position) {
        mPosition = position;
    }
}

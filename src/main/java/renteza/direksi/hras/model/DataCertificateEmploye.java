/*
 * Gson model of one certificate of an employee: its name, issuing institution, start and end dates
 * and a note, filled from JSON through the @SerializedName keys.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One certificate of an employee.
 */
public class DataCertificateEmploye {

    /**
     * Both dates are the raw JSON strings and are not parsed or compared here.
     */
    @SerializedName("dateEnd")
    private String mDateEnd;
    @SerializedName("dateStart")
    private String mDateStart;
    /**
     * IDs are boxed Long, so a missing key leaves null rather than 0.
     */
    @SerializedName("employeeCertificateID")
    private Long mEmployeeCertificateID;
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("institution")
    private String mInstitution;
    @SerializedName("name")
    private String mName;
    @SerializedName("note")
    private String mNote;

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

    public Long getEmployeeCertificateID() {
        return mEmployeeCertificateID;
    }

    public void setEmployeeCertificateID(Long employeeCertificateID) {
        mEmployeeCertificateID = employeeCertificateID;
    }

    public Long getEmployeeID() {
        return mEmployeeID;
    }

    public void setEmployeeID(Long employeeID) {
        mEmployeeID = employeeID;
    }

    public String getInstitution() {
        return mInstitution;
    }

    public void setInstitution(String institution) {
        mInstitution = institution;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }
}

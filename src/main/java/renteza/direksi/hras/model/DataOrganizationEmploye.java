/*
 * Holds one membership row read by Gson: start and end date strings, the employee's ID, the row's
 * own ID, and a name, note and position; every field also has a setter.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One organization an employee belongs or belonged to.
 */
public class DataOrganizationEmploye {

    /**
     * A plain string taken as sent; this class does not compare it with dateStart or give a
     * missing value any meaning.
     */
    @SerializedName("dateEnd")
    private String mDateEnd;
    @SerializedName("dateStart")
    private String mDateStart;
    @SerializedName("employeeID")
    private Long mEmployeeID;
    /**
     * The row's own ID, distinct from employeeID; both are boxed Longs and null when missing.
     */
    @SerializedName("employeeOrganizationID")
    private Long mEmployeeOrganizationID;
    @SerializedName("name")
    private String mName;
    @SerializedName("note")
    private String mNote;
    @SerializedName("position")
    private String mPosition;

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

    public Long getEmployeeID() {
        return mEmployeeID;
    }

    public void setEmployeeID(Long employeeID) {
        mEmployeeID = employeeID;
    }

    public Long getEmployeeOrganizationID() {
        return mEmployeeOrganizationID;
    }

    public void setEmployeeOrganizationID(Long employeeOrganizationID) {
        mEmployeeOrganizationID = employeeOrganizationID;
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

    public String getPosition() {
        return mPosition;
    }

    public void setPosition(String position) {
        mPosition = position;
    }
}

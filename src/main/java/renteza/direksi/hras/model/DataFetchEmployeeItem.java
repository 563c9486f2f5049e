/*
 * Holds an employee ID, a combined fullNameNik string and an organization name as Gson reads them,
 * with setters for building one by hand.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One hit of an employee search.
 */
public class DataFetchEmployeeItem {

    @SerializedName("employeeID")
    private Integer mEmployeeID;
    /**
     * Kept as the single string sent under fullNameNik; this class does not split it.
     */
    @SerializedName("fullNameNik")
    private String mFullNameNik;
    @SerializedName("organizationName")
    private String mOrganizationName;

    public Integer getEmployeeID() {
        return mEmployeeID;
    }

    public void setEmployeeID(Integer employeeID) {
        mEmployeeID = employeeID;
    }

    public String getFullNameNik() {
        return mFullNameNik;
    }

    public void setFullNameNik(String fullNameNik) {
        mFullNameNik = fullNameNik;
    }

    public String getOrganizationName() {
        return mOrganizationName;
    }

    public void setOrganizationName(String organizationName) {
        mOrganizationName = organizationName;
    }
}

/*
 * Carries one employee's date of birth, name, organization and company as plain strings that Gson
 * decodes from the matching keys. The date of birth is never parsed here, so sorting or matching
 * by birthday needs parsing by the caller, and absent keys give null.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class EmployeeBirthdayDashboard {

    @SerializedName("dob")
    private String mDob;
    @SerializedName("employeeName")
    private String mEmployeeName;
    @SerializedName("organization")
    private String mOrganization;
    @SerializedName("company")
    private String mCompany;

    public String getDob() {
        return mDob;
    }

    public void setDob(String dob) {
        mDob = dob;
    }

    public String getEmployeeName() {
        return mEmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        mEmployeeName = employeeName;
    }

    public String getOrganization() {
        return mOrganization;
    }

    public void setOrganization(String organization) {
        mOrganization = organization;
    }

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String company) {
        mCompany = company;
    }
}

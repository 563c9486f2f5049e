/*
 * Describes one organization membership of an employee, mapped by Gson from JSON. It holds the
 * company and organization names, the organization's Long id, and whether the employee leads that
 * organization.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One organization membership of an employee.
 */
public class EmployeeInfoMembership {

    @SerializedName("company")
    private String mCompany;
    /**
     * Boxed Boolean, null when the key is missing; unboxing it in a condition would throw
     * NullPointerException.
     */
    @SerializedName("isLeader")
    private Boolean mIsLeader;
    @SerializedName("organization")
    private String mOrganization;
    /**
     * Long id that sits beside the organization name; the two are set separately and are not
     * checked against each other.
     */
    @SerializedName("organizationID")
    private Long mOrganizationID;

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String company) {
        mCompany = company;
    }

    public Boolean getIsLeader() {
        return mIsLeader;
    }

    public void setIsLeader(Boolean isLeader) {
        mIsLeader = isLeader;
    }

    public String getOrganization() {
        return mOrganization;
    }

    public void setOrganization(String organization) {
        mOrganization = organization;
    }

    public Long getOrganizationID() {
        return mOrganizationID;
    }

    public void setOrganizationID(Long organizationID) {
        mOrganizationID = organizationID;
    }
}

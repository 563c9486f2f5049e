/*
 * Pairs an organization name with a permission string, both kept exactly as received from JSON by
 * Gson. The class applies neither field and only holds them.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One rule that applies to an employee through an organization.
 */
public class EmployeeInfoOrganizationRule {

    @SerializedName("organization")
    private String mOrganization;
    @SerializedName("permission")
    private String mPermission;

    public String getOrganization() {
        return mOrganization;
    }

    public void setOrganization(String organization) {
        mOrganization = organization;
    }

    public String getPermission() {
        return mPermission;
    }

    public void setPermission(String permission) {
        mPermission = permission;
    }
}

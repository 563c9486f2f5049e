/*
 * Pairs a Long organization ID with a name read by Gson from the organizationID and name keys;
 * both have setters, and each is null when its key is missing.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataLoginOrganizations {
    @SerializedName("organizationID")
    private Long mOrganizationID;
    @SerializedName("name")
    private String mName;

    public Long getOrganizationID() {
        return mOrganizationID;
    }

    public void setOrganizationID(Long organizationID) {
        mOrganizationID = organizationID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}

/*
 * Pairs a name with an Integer organization ID read by Gson; both have setters, and the ID is null
 * when organizationID is missing or null.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One organization of the employee filter.
 */
public class DataListOrgz {

    @SerializedName("name")
    private String mName;
    @SerializedName("organizationID")
    private Integer mOrganizationID;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Integer getOrganizationID() {
        return mOrganizationID;
    }

    public void setOrganizationID(Integer organizationID) {
        mOrganizationID = organizationID;
    }
}

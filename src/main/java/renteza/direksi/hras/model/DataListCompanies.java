/*
 * Pairs an Integer company ID with a name from the companyID and companyName keys; an ID outside
 * the 32-bit range makes Gson fail, and setters let callers fill entries by hand.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One company of the employee filter.
 */
public class DataListCompanies {

    @SerializedName("companyID")
    private Integer mCompanyID;
    @SerializedName("companyName")
    private String mCompanyName;

    public Integer getCompanyID() {
        return mCompanyID;
    }

    public void setCompanyID(Integer companyID) {
        mCompanyID = companyID;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public void setCompanyName(String companyName) {
        mCompanyName = companyName;
    }
}

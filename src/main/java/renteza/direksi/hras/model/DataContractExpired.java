/*
 * Holds one record with company, contract expiry date, dob, employee name and organization, each
 * decoded by Gson from the JSON key named in its @SerializedName. All five fields are strings with
 * plain accessors. Dates stay as raw text, and any key missing from the JSON leaves its field
 * null.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataContractExpired {

    @SerializedName("company")
    private String mCompany;
    /**
     * Stored unparsed, so sorting or comparing expiry dates depends on the server's text format.
     */
    @SerializedName("contractExpiredDate")
    private String mContractExpiredDate;
    @SerializedName("dob")
    private String mDob;
    @SerializedName("employeeName")
    private String mEmployeeName;
    @SerializedName("organization")
    private String mOrganization;

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String company) {
        mCompany = company;
    }

    public String getContractExpiredDate() {
        return mContractExpiredDate;
    }

    public void setContractExpiredDate(String contractExpiredDate) {
        mContractExpiredDate = contractExpiredDate;
    }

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

}

/*
 * Gson reads the fields of this class and of Employee from the same JSON object, and it refuses a
 * class where both declare the same key, so a key added here must not repeat one of Employee's. A
 * key absent from the JSON leaves its field null.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One employee's profile: Employee's keys and the ones below. Values are kept as sent; sisaCuti is
 * the remaining leave as text.
 */
public class ResponseDataEmployeeIDData extends Employee {

    @SerializedName("address")
    private String mAddress;
    @SerializedName("bankAccountName")
    private String mBankAccountName;
    @SerializedName("bankName")
    private String mBankName;
    /**
     * The bank fields are mapped as strings, so a number sent as a string keeps any leading zeros.
     */
    @SerializedName("bankNumber")
    private String mBankNumber;
    /**
     * contractExpiredDate, dob and joinDate stay raw strings, since Gson does no date parsing
     * here; reading them as dates means parsing whatever format the server sends.
     */
    @SerializedName("contractExpiredDate")
    private String mContractExpiredDate;
    @SerializedName("dob")
    private String mDob;
    @SerializedName("gender")
    private String mGender;
    @SerializedName("joinDate")
    private String mJoinDate;
    @SerializedName("notes")
    private String mNotes;
    /**
     * organization is a nested JSON object parsed into OrganizationEmployee; it is null when the
     * key is missing or its value is JSON null.
     */
    @SerializedName("organization")
    private OrganizationEmployee mOrganization;
    @SerializedName("sisaCuti")
    private String mSisaCuti;

    public String getAddress() {
        return mAddress;
    }

    /**
     * Setters let a profile be built or edited without Gson; each one replaces its field with no
     * check, null included.
     */
    public void setAddress(String address) {
        mAddress = address;
    }

    public String getBankAccountName() {
        return mBankAccountName;
    }

    public void setBankAccountName(String bankAccountName) {
        mBankAccountName = bankAccountName;
    }

    public String getBankName() {
        return mBankName;
    }

    public void setBankName(String bankName) {
        mBankName = bankName;
    }

    public String getBankNumber() {
        return mBankNumber;
    }

    public void setBankNumber(String bankNumber) {
        mBankNumber = bankNumber;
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

    public String getGender() {
        return mGender;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public String getJoinDate() {
        return mJoinDate;
    }

    public void setJoinDate(String joinDate) {
        mJoinDate = joinDate;
    }

    public String getNotes() {
        return mNotes;
    }

    public void setNotes(String notes) {
        mNotes = notes;
    }

    public OrganizationEmployee getOrganization() {
        return mOrganization;
    }

    public void setOrganization(OrganizationEmployee organization) {
        mOrganization = organization;
    }

    public String getSisaCuti() {
        return mSisaCuti;
    }

    public void setSisaCuti(String sisaCuti) {
        mSisaCuti = sisaCuti;
    }
}

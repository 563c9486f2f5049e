/*
 * Represents the approver attached to a loan, as Gson parses it from JSON. The annotations tie
 * each field to a key, and each getter and setter reads or replaces one field with no side
 * effects. Twelve fields are Strings, employeeID is a Long and two flags are Booleans. Values are
 * kept as sent, and any key not in the payload leaves its field null, which callers must handle.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataDetailLoanApprover {

    @SerializedName("address")
    private String mAddress;
    @SerializedName("dob")
    private String mDob;
    @SerializedName("email")
    private String mEmail;
    /**
     * Holds the numeric employee ID. It is distinct from the String id field, and nothing here
     * checks the two against each other.
     */
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("firstName")
    private String mFirstName;
    @SerializedName("gender")
    private String mGender;
    /**
     * Typed String, yet a numeric JSON id such as 12 still parses and reads back as "12".
     */
    @SerializedName("id")
    private String mId;
    /**
     * Boxed flag with three states: true, false, or null when the response omits it.
     */
    @SerializedName("isActive")
    private Boolean mIsActive;
    @SerializedName("lastName")
    private String mLastName;
    /**
     * Kept as a String, so a JSON string "0012" stays "0012" and keeps its leading zeros.
     */
    @SerializedName("nik")
    private String mNik;
    @SerializedName("permissions")
    private String mPermissions;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("photoUrl")
    private String mPhotoUrl;
    @SerializedName("role")
    private String mRole;
    /**
     * Null when absent, like isActive, so unboxing it directly can throw.
     */
    @SerializedName("signinToMobile")
    private Boolean mSigninToMobile;

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getDob() {
        return mDob;
    }

    public void setDob(String dob) {
        mDob = dob;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public Long getEmployeeID() {
        return mEmployeeID;
    }

    public void setEmployeeID(Long employeeID) {
        mEmployeeID = employeeID;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public Boolean getIsActive() {
        return mIsActive;
    }

    public void setIsActive(Boolean isActive) {
        mIsActive = isActive;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getNik() {
        return mNik;
    }

    public void setNik(String nik) {
        mNik = nik;
    }

    public String getPermissions() {
        return mPermissions;
    }

    public void setPermissions(String permissions) {
        mPermissions = permissions;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        mPhotoUrl = photoUrl;
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String role) {
        mRole = role;
    }

    public Boolean getSigninToMobile() {
        return mSigninToMobile;
    }

    public void setSigninToMobile(Boolean signinToMobile) {
        mSigninToMobile = signinToMobile;
    }

}

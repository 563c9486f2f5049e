/*
 * Maps the approver of a claim as Gson reads it from JSON. Each private field is filled from the
 * key in its annotation and exposed through a plain getter and setter pair. Apart from two Boolean
 * flags and a Long employee ID, every field is a String. Dates such as dob therefore arrive
 * unparsed, and a key missing from the payload leaves its field null.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataDetailClaimApprover {

    @SerializedName("address")
    private String mAddress;
    @SerializedName("dob")
    private String mDob;
    @SerializedName("email")
    private String mEmail;
    /**
     * Numeric Long, separate from the String id below. Gson accepts 7 but fails on a fractional
     * number such as 7.5. Null when absent.
     */
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("firstName")
    private String mFirstName;
    @SerializedName("gender")
    private String mGender;
    /**
     * Read as a String. A JSON number is still accepted because Gson's string adapter takes
     * numbers, so 12 becomes "12".
     */
    @SerializedName("id")
    private String mId;
    /**
     * Boxed Boolean that is null when absent. Compare it with Boolean.TRUE.equals rather than
     * unboxing it.
     */
    @SerializedName("isActive")
    private Boolean mIsActive;
    @SerializedName("lastName")
    private String mLastName;
    @SerializedName("nik")
    private String mNik;
    /**
     * Kept as a single String. If the JSON value is an array or object, Gson throws instead of
     * converting it.
     */
    @SerializedName("permissions")
    private String mPermissions;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("photoUrl")
    private String mPhotoUrl;
    @SerializedName("role")
    private String mRole;
    /**
     * Another three-state flag: true, false, or null when the payload omits it.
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

/*
 * Models the user who issued a reprimand, using the same JSON keys as the application-user block
 * but with nearly every value typed as String; only employeeID is Long, and isActive and
 * signinToMobile are Boolean. Gson fills the fields by their @SerializedName keys and leaves any
 * missing key null. Because the types are fixed, a JSON array or object under a String key makes
 * Gson fail the parse instead of storing it.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataReprimandIssuer {

    @SerializedName("address")
    private String mAddress;
    @SerializedName("dob")
    private String mDob;
    @SerializedName("email")
    private String mEmail;
    /**
     * Long, so Gson accepts 12 or 12.0 but fails on a fractional value such as 12.5.
     */
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("firstName")
    private String mFirstName;
    @SerializedName("gender")
    private String mGender;
    /**
     * String account key, separate from employeeID; neither field is derived from the other here.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("isActive")
    private Boolean mIsActive;
    @SerializedName("lastName")
    private String mLastName;
    @SerializedName("nik")
    private String mNik;
    /**
     * Stored as one String; a permissions list sent as a JSON array cannot land here and causes
     * the parse to fail, while a JSON number or boolean is turned into its text form.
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
     * Boolean wrapper; null when the key is missing, and unboxing that null throws
     * NullPointerException.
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

/*
 * Holds the approver of a cuti request as Gson reads it from JSON, one field per annotated key,
 * with getters and setters that only read and write. Six fields are typed Object, so Gson picks
 * their runtime type from the JSON value itself. A string stays a String, a number becomes a
 * Double, a boolean becomes a Boolean, an object becomes a map and an array becomes a list. Check
 * the type before casting, and expect null for absent keys.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataDetailCutiApprover {

    /**
     * Any JSON value is accepted here. Use an instanceof check before casting, because the same
     * key may yield a String, a Double, a map or null.
     */
    @SerializedName("address")
    private Object mAddress;
    @SerializedName("dob")
    private String mDob;
    @SerializedName("email")
    private String mEmail;
    /**
     * Unlike the Object fields, this is typed Long. Gson therefore fails on a fractional number
     * instead of accepting any value.
     */
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("firstName")
    private String mFirstName;
    @SerializedName("gender")
    private Object mGender;
    @SerializedName("id")
    private String mId;
    @SerializedName("isActive")
    private Boolean mIsActive;
    @SerializedName("lastName")
    private String mLastName;
    /**
     * A numeric value such as 1234 arrives as the Double 1234.0, so calling toString on it gives
     * "1234.0", not "1234".
     */
    @SerializedName("nik")
    private Object mNik;
    /**
     * A JSON array here becomes a java.util.List and an object becomes a map, so the getter's
     * result has no fixed shape.
     */
    @SerializedName("permissions")
    private Object mPermissions;
    @SerializedName("phone")
    private Object mPhone;
    @SerializedName("photoUrl")
    private String mPhotoUrl;
    @SerializedName("role")
    private Object mRole;
    /**
     * Boxed Boolean. Null when absent, so unboxing it without a check throws.
     */
    @SerializedName("signinToMobile")
    private Boolean mSigninToMobile;

    public Object getAddress() {
        return mAddress;
    }

    public void setAddress(Object address) {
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

    public Object getGender() {
        return mGender;
    }

    public void setGender(Object gender) {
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

    public Object getNik() {
        return mNik;
    }

    public void setNik(Object nik) {
        mNik = nik;
    }

    public Object getPermissions() {
        return mPermissions;
    }

    public void setPermissions(Object permissions) {
        mPermissions = permissions;
    }

    public Object getPhone() {
        return mPhone;
    }

    public void setPhone(Object phone) {
        mPhone = phone;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        mPhotoUrl = photoUrl;
    }

    public Object getRole() {
        return mRole;
    }

    public void setRole(Object role) {
        mRole = role;
    }

    public Boolean getSigninToMobile() {
        return mSigninToMobile;
    }

    public void setSigninToMobile(Boolean signinToMobile) {
        mSigninToMobile = signinToMobile;
    }

}

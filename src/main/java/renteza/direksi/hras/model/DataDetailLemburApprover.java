/*
 * Models the approver of a lembur entry as Gson deserializes it. Each field is filled from the
 * JSON key in its annotation and reached through getters and setters that add no logic. All fields
 * are Strings except the Long employeeID and the Booleans isActive and signinToMobile. Nothing
 * here validates formats: dob, email and phone are kept exactly as sent, and keys the payload
 * omits leave nulls.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataDetailLemburApprover {

    @SerializedName("address")
    private String mAddress;
    @SerializedName("dob")
    private String mDob;
    @SerializedName("email")
    private String mEmail;
    /**
     * Boxed Long, null for a missing key. An integer like 42 parses, but 42.5 makes Gson throw.
     */
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("firstName")
    private String mFirstName;
    /**
     * A String, so a JSON boolean is also accepted: Gson turns true into the text "true".
     */
    @SerializedName("gender")
    private String mGender;
    @SerializedName("id")
    private String mId;
    /**
     * Three-state flag where null means the key was absent, so test it with Boolean.TRUE.equals.
     */
    @SerializedName("isActive")
    private Boolean mIsActive;
    @SerializedName("lastName")
    private String mLastName;
    @SerializedName("nik")
    private String mNik;
    @SerializedName("permissions")
    private String mPermissions;
    @SerializedName("phone")
    private String mPhone;
    /**
     * Stored as sent. Whether it holds a full URL or a relative path is not checked here.
     */
    @SerializedName("photoUrl")
    private String mPhotoUrl;
    @SerializedName("role")
    private String mRole;
    /**
     * Unboxing this Boolean when the key was absent throws NullPointerException, so compare it
     * against Boolean.TRUE instead.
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

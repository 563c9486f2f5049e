/*
 * Carries the application-user block nested inside an employee record, filled by Gson through the
 * @SerializedName keys. Five of its fields (address, gender, nik, permissions, phone) are typed as
 * Object, so their getters return whatever Gson produced for the JSON value and callers must test
 * the type. The rest are typed String, Long or Boolean and stay null when their key is absent.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataEmployeeApplicationUser {

    @SerializedName("address")
    private Object mAddress;
    @SerializedName("dob")
    private String mDob;
    @SerializedName("email")
    private String mEmail;
    /**
     * Long, so a JSON number with a fractional part such as 7.5 makes Gson fail the whole parse,
     * while 7.0 is read as 7.
     */
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("firstName")
    private String mFirstName;
    @SerializedName("gender")
    private Object mGender;
    /**
     * Text key of the user account, kept apart from the numeric employeeID field; nothing here
     * derives one from the other.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("isActive")
    private Boolean mIsActive;
    @SerializedName("lastName")
    private String mLastName;
    @SerializedName("nik")
    private Object mNik;
    /**
     * Gson turns a JSON array here into a List and a JSON object into a map, so the shape a caller
     * receives follows the response, not this declaration.
     */
    @SerializedName("permissions")
    private Object mPermissions;
    @SerializedName("phone")
    private Object mPhone;
    @SerializedName("photoUrl")
    private String mPhotoUrl;
    @SerializedName("role")
    private String mRole;
    /**
     * Boolean wrapper: null when the key is absent, so check for null before unboxing.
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

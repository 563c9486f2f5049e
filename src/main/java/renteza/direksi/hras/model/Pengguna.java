/*
 * Holds a user profile as decoded by Gson: identity and contact details, employee id, role, a
 * nested Permissions object, a nested DataLoginOrganizations object and three Boolean flags. Gson
 * sets every field straight from its @SerializedName key, so decoding ignores the accessors and
 * absent keys leave fields null.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class Pengguna {
    @SerializedName("address")
    private String mAddress;
    @SerializedName("dob")
    private String mDob;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("firstName")
    private String mFirstName;
    @SerializedName("gender")
    private String mGender;
    /**
     * id is a String while employeeID is a Long. They come from different keys, and nothing here
     * ties one to the other.
     */
    @SerializedName("id")
    private String mId;
    /**
     * isActive, signinToMobile and isLoginAllowed are nullable Booleans. A check written as if
     * (user.getIsLoginAllowed()) throws NullPointerException when the key was absent, while
     * Boolean.TRUE.equals(...) treats null as false.
     */
    @SerializedName("isActive")
    private Boolean mIsActive;
    @SerializedName("lastName")
    private String mLastName;
    /**
     * The contract expiry date is an unparsed string, so comparing it with the current date needs
     * parsing by the caller.
     */
    @SerializedName("contractExpiredDate")
    private String mContractExpiredDate;
    @SerializedName("nik")
    private String mNik;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("photoUrl")
    private String mPhotoUrl;
    @SerializedName("role")
    private String mRole;
    @SerializedName("signinToMobile")
    private Boolean mSigninToMobile;
    /**
     * The field is spelled permissionss, its key is "permissions" and its accessors are
     * getPermission and setPermission. The JSON key comes only from the annotation, so renaming
     * the field does not affect decoding.
     */
    @SerializedName("permissions")
    private Permissions permissionss;
    @SerializedName("organization")
    private DataLoginOrganizations organization;
    /**
     * Unlike most fields this one has no m prefix, so its setter uses this. to tell the field
     * apart from the parameter with the same name.
     */
    @SerializedName("isLoginAllowed")
    private Boolean isLoginAllowed;


    public String getContractExpiredDate() {
        return mContractExpiredDate;
    }

    public void setContractExpiredDate(String contractExpiredDate) {
        mContractExpiredDate = contractExpiredDate;
    }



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

    public Permissions getPermission() {
        return permissionss;
    }

    public void setPermission(Permissions permission) {
        permissionss = permission;
    }

    public DataLoginOrganizations getOrganization() {
        return organization;
    }

    public void setOrganization(DataLoginOrganizations organization) {
        this.organization = organization;
    }

    public Boolean getIsLoginAllowed() {
        return isLoginAllowed;
    }

    public void setIsLoginAllowed(Boolean isLoginAllowed) {
        this.isLoginAllowed = isLoginAllowed;
    }
}

/*
 * Holds one employee record as Gson fills it from JSON: each @SerializedName key is copied into
 * the matching field, and the nested applicationUser and organization objects are parsed into
 * their own model types. Every field is a reference type, so any key that is absent or null in the
 * JSON leaves its field null, and the getter hands that null back. The setters and getters only
 * store and return values; nothing is validated, converted or computed here.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataEmployee {

    @SerializedName("address")
    private String mAddress;
    @SerializedName("applicationUser")
    private DataEmployeeApplicationUser mApplicationUser;
    @SerializedName("deviceID")
    private Object mDeviceID;
    @SerializedName("dob")
    private String mDob;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("firstName")
    private String mFirstName;
    @SerializedName("fullNameNik")
    private String mFullNameNik;
    @SerializedName("gender")
    private String mGender;
    @SerializedName("idCardNumber")
    private String mIdCardNumber;
    @SerializedName("isActive")
    private Boolean mIsActive;
    @SerializedName("isLeader")
    private Boolean mIsLeader;
    @SerializedName("joinDate")
    private Object mJoinDate;
    @SerializedName("lastName")
    private String mLastName;
    @SerializedName("nik")
    private String mNik;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("photoUrl")
    private String mPhotoUrl;
    @SerializedName("religion")
    private String mReligion;
    @SerializedName("userID")
    private String mUserID;

    /**
     * Named without the m prefix, but the annotation still binds it to the JSON key organization,
     * so renaming the field does not change the wire format.
     */
    @SerializedName("organization")
    private OrganizationEmployee organization;

    /**
     * Sets only the ID and two name parts, leaving every other field null until a setter runs.
     * With no no-argument constructor, Gson builds parsed instances without running this
     * constructor, so defaults placed here would not reach parsed data.
     */
    public DataEmployee(Long mEmployeeID, String mFirstName, String mLastName) {
        this.mEmployeeID = mEmployeeID;
        this.mFirstName = mFirstName;
        this.mLastName = mLastName;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public DataEmployeeApplicationUser getApplicationUser() {
        return mApplicationUser;
    }

    public void setApplicationUser(DataEmployeeApplicationUser applicationUser) {
        mApplicationUser = applicationUser;
    }

    public Object getDeviceID() {
        return mDeviceID;
    }

    public void setDeviceID(Object deviceID) {
        mDeviceID = deviceID;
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

    public String getFullNameNik() {
        return mFullNameNik;
    }

    public void setFullNameNik(String fullNameNik) {
        mFullNameNik = fullNameNik;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public String getIdCardNumber() {
        return mIdCardNumber;
    }

    public void setIdCardNumber(String idCardNumber) {
        mIdCardNumber = idCardNumber;
    }

    public Boolean getIsActive() {
        return mIsActive;
    }

    public void setIsActive(Boolean isActive) {
        mIsActive = isActive;
    }

    public Boolean getIsLeader() {
        return mIsLeader;
    }

    public void setIsLeader(Boolean isLeader) {
        mIsLeader = isLeader;
    }

    public Object getJoinDate() {
        return mJoinDate;
    }

    public void setJoinDate(Object joinDate) {
        mJoinDate = joinDate;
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

    public String getReligion() {
        return mReligion;
    }

    public void setReligion(String religion) {
        mReligion = religion;
    }

    public String getUserID() {
        return mUserID;
    }

    public void setUserID(String userID) {
        mUserID = userID;
    }

    public void setOrganization(OrganizationEmployee organization) {
        this.organization = organization;
    }

    public OrganizationEmployee getOrganization() {
        return organization;
    }
}

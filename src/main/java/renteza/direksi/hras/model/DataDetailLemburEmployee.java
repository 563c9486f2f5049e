package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataDetailLemburEmployee {
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("firstName")
    private String mFirstName;
    @SerializedName("lastName")
    private String mLastName;
    @SerializedName("nik")
    private String mNik;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("photoUrl")
    private String mPhotoUrl;

    public Long getEmployeeID() {
        return mEmployeeID;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getNik() {
        return mNik;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }
}

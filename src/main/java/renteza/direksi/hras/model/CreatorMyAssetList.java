/*
 * Gson model of an asset's creator, with email, name parts, a photo URL and two identifiers,
 * filled from JSON through the @SerializedName keys.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user who registered an asset, nested in AssetMyAssetList under "creator".
 */
public class CreatorMyAssetList {

    @SerializedName("email")
    private String mEmail;
    /**
     * employeeID is a numeric Long while id is a String, and the two come from separate keys.
     */
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("firstName")
    private String mFirstName;
    @SerializedName("id")
    private String mId;
    @SerializedName("lastName")
    private String mLastName;
    /**
     * Kept as the string given; nothing here checks or loads the URL.
     */
    @SerializedName("photoUrl")
    private String mPhotoUrl;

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

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        mPhotoUrl = photoUrl;
    }
}

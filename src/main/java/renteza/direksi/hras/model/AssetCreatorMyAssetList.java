/*
 * Holds one asset record that Gson decodes, with each private field bound to a JSON key through
 * @SerializedName, so the Java field names can change without changing the wire format. The class
 * has no logic. Every getter returns its stored field and every setter replaces it, with no
 * checks, copies or state shared between instances. A key missing from the JSON leaves its field
 * null, because all fields are reference types with no initializer.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class AssetCreatorMyAssetList {

    /**
     * These fields are declared as Object, so Gson's default reading fills them by the shape of
     * the JSON value: an object becomes a map, an array a list, a number a Double and a string a
     * String. Callers must cast by what the server actually sends, and the same holds for
     * assetTrackings, dateDeleted, disposer and disposerID.
     */
    @SerializedName("assetFile")
    private Object mAssetFile;
    @SerializedName("assetID")
    private Long mAssetID;
    @SerializedName("assetTrackings")
    private Object mAssetTrackings;
    @SerializedName("creatorID")
    private String mCreatorID;
    @SerializedName("dateCreated")
    private String mDateCreated;
    @SerializedName("dateDeleted")
    private Object mDateDeleted;
    @SerializedName("disposer")
    private Object mDisposer;
    @SerializedName("disposerID")
    private Object mDisposerID;
    /**
     * Gson reads this as a whole number, and a JSON value with a fraction or beyond the long range
     * makes decoding throw.
     */
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("filePath")
    private String mFilePath;
    @SerializedName("isDeleted")
    private Boolean mIsDeleted;
    @SerializedName("lastLocation")
    private String mLastLocation;
    @SerializedName("name")
    private String mName;
    @SerializedName("note")
    private String mNote;

    public Object getAssetFile() {
        return mAssetFile;
    }

    public void setAssetFile(Object assetFile) {
        mAssetFile = assetFile;
    }

    public Long getAssetID() {
        return mAssetID;
    }

    public void setAssetID(Long assetID) {
        mAssetID = assetID;
    }

    public Object getAssetTrackings() {
        return mAssetTrackings;
    }

    public void setAssetTrackings(Object assetTrackings) {
        mAssetTrackings = assetTrackings;
    }

    public String getCreatorID() {
        return mCreatorID;
    }

    public void setCreatorID(String creatorID) {
        mCreatorID = creatorID;
    }

    public String getDateCreated() {
        return mDateCreated;
    }

    public void setDateCreated(String dateCreated) {
        mDateCreated = dateCreated;
    }

    public Object getDateDeleted() {
        return mDateDeleted;
    }

    public void setDateDeleted(Object dateDeleted) {
        mDateDeleted = dateDeleted;
    }

    public Object getDisposer() {
        return mDisposer;
    }

    public void setDisposer(Object disposer) {
        mDisposer = disposer;
    }

    public Object getDisposerID() {
        return mDisposerID;
    }

    public void setDisposerID(Object disposerID) {
        mDisposerID = disposerID;
    }

    public Long getEmployeeID() {
        return mEmployeeID;
    }

    public void setEmployeeID(Long employeeID) {
        mEmployeeID = employeeID;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    /**
     * Returns the boxed flag, which is null when the key was absent, so unboxing it in a condition
     * without a null check throws NullPointerException.
     */
    public Boolean getIsDeleted() {
        return mIsDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        mIsDeleted = isDeleted;
    }

    public String getLastLocation() {
        return mLastLocation;
    }

    public void setLastLocation(String lastLocation) {
        mLastLocation = lastLocation;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

}

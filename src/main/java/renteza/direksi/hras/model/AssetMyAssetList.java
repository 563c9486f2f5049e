/*
 * Carries one asset entry as Gson decodes it, with each field tied to its JSON key by
 * @SerializedName. It has every key of AssetCreatorMyAssetList plus a nested creator object and an
 * expiredDate string. Getters and setters only read and write the fields, and nothing is
 * validated, derived or shared between instances.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class AssetMyAssetList {

    /**
     * Object-typed fields take whatever Gson's default reading gives for the JSON value: a map for
     * an object, a list for an array and a Double for a number.
     */
    @SerializedName("assetFile")
    private Object mAssetFile;
    @SerializedName("assetID")
    private Long mAssetID;
    @SerializedName("assetTrackings")
    private Object mAssetTrackings;
    /**
     * Gson builds a CreatorMyAssetList from the nested JSON object under creator. The field is
     * null when the key is absent or null, so reach into it only after a null check.
     */
    @SerializedName("creator")
    private CreatorMyAssetList mCreator;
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
    @SerializedName("employeeID")
    private Long mEmployeeID;
    /**
     * Kept as the raw JSON string with no date parsing, so any format check or comparison is left
     * to the caller.
     */
    @SerializedName("expiredDate")
    private String mExpiredDate;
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

    public CreatorMyAssetList getCreator() {
        return mCreator;
    }

    /**
     * Stores the given reference as is, so later changes to that CreatorMyAssetList object show
     * through getCreator.
     */
    public void setCreator(CreatorMyAssetList creator) {
        mCreator = creator;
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

    public String getExpiredDate() {
        return mExpiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        mExpiredDate = expiredDate;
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
     * Null when isDeleted was missing from the JSON, so check it before unboxing.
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

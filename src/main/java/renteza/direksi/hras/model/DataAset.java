/*
 * Holds one asset record decoded by Gson, mapping each JSON key to a field via @SerializedName.
 * Unlike the other asset models, nearly every field here is typed String, including assetFile,
 * assetTrackings, creator and disposer. The accessors only get and set fields, with no checks.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataAset {

    @SerializedName("assetFile")
    private String mAssetFile;
    /**
     * A missing key leaves assetID null, and a fractional JSON number cannot be read as a Long, so
     * it fails the parse.
     */
    @SerializedName("assetID")
    private Long mAssetID;
    @SerializedName("assetTrackings")
    private String mAssetTrackings;
    /**
     * Gson reads a JSON string, number or boolean into this String field as text. A nested object
     * or array under creator makes decoding throw a JsonSyntaxException, and the same holds for
     * every String field here.
     */
    @SerializedName("creator")
    private String mCreator;
    @SerializedName("creatorID")
    private String mCreatorID;
    @SerializedName("dateCreated")
    private String mDateCreated;
    @SerializedName("dateDeleted")
    private String mDateDeleted;
    @SerializedName("disposer")
    private String mDisposer;
    @SerializedName("disposerID")
    private String mDisposerID;
    @SerializedName("filePath")
    private String mFilePath;
    /**
     * Null when isDeleted is absent, so unbox it only after a null check.
     */
    @SerializedName("isDeleted")
    private Boolean mIsDeleted;
    @SerializedName("lastLocation")
    private String mLastLocation;
    @SerializedName("name")
    private String mName;
    @SerializedName("note")
    private String mNote;

    public String getAssetFile() {
        return mAssetFile;
    }

    public void setAssetFile(String assetFile) {
        mAssetFile = assetFile;
    }

    public Long getAssetID() {
        return mAssetID;
    }

    public void setAssetID(Long assetID) {
        mAssetID = assetID;
    }

    public String getAssetTrackings() {
        return mAssetTrackings;
    }

    public void setAssetTrackings(String assetTrackings) {
        mAssetTrackings = assetTrackings;
    }

    public String getCreator() {
        return mCreator;
    }

    /**
     * Takes a plain string, so an instance serialized by Gson writes creator as a JSON string, not
     * as a nested object.
     */
    public void setCreator(String creator) {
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

    public String getDateDeleted() {
        return mDateDeleted;
    }

    public void setDateDeleted(String dateDeleted) {
        mDateDeleted = dateDeleted;
    }

    public String getDisposer() {
        return mDisposer;
    }

    public void setDisposer(String disposer) {
        mDisposer = disposer;
    }

    public String getDisposerID() {
        return mDisposerID;
    }

    public void setDisposerID(String disposerID) {
        mDisposerID = disposerID;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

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

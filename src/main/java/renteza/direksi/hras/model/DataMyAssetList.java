/*
 * Holds a nested AssetMyAssetList from the asset key plus a tracking ID, a date string, an
 * acceptance flag and a note read by Gson; every field has a setter.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One asset held by an employee, with the tracking row that handed it over.
 */
public class DataMyAssetList {

    @SerializedName("asset")
    private AssetMyAssetList mAsset;
    /**
     * Kept beside the nested asset rather than inside it; nothing checks it against any ID within
     * asset.
     */
    @SerializedName("assetTrackingID")
    private Long mAssetTrackingID;
    @SerializedName("date")
    private String mDate;
    /**
     * Boxed, so null is possible besides true and false; Boolean.TRUE.equals avoids an unboxing
     * error.
     */
    @SerializedName("isAccepted")
    private Boolean mIsAccepted;
    @SerializedName("note")
    private String mNote;

    public AssetMyAssetList getAsset() {
        return mAsset;
    }

    public void setAsset(AssetMyAssetList asset) {
        mAsset = asset;
    }

    public Long getAssetTrackingID() {
        return mAssetTrackingID;
    }

    public void setAssetTrackingID(Long assetTrackingID) {
        mAssetTrackingID = assetTrackingID;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public Boolean getIsAccepted() {
        return mIsAccepted;
    }

    public void setIsAccepted(Boolean isAccepted) {
        mIsAccepted = isAccepted;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }
}

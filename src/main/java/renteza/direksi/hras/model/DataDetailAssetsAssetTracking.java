/*
 * Holds one handover row as Gson reads it: asset and tracking IDs, a date string, a note, an
 * acceptance flag, and the origin and destination holders both as IDs and as nested
 * DataDetailAssetsEmployee objects. Every field has a getter and a setter, so an instance can be
 * built or edited by hand as well as parsed. Nothing keeps each holder ID equal to the ID inside
 * its nested holder; both are copied straight from the JSON.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One handover of an asset; isAccepted stays false until the destination holder accepts it.
 */
public class DataDetailAssetsAssetTracking {

    @SerializedName("assetID")
    private Long mAssetID;
    @SerializedName("assetTrackingID")
    private Long mAssetTrackingID;
    @SerializedName("date")
    private String mDate;
    /**
     * Parsed through DataDetailAssetsEmployee, which reads Employee's keys; null when
     * destinationHolder is missing or null.
     */
    @SerializedName("destinationHolder")
    private DataDetailAssetsEmployee mDestinationHolder;
    @SerializedName("destinationHolderID")
    private Long mDestinationHolderID;
    /**
     * Boxed, so null is possible besides true and false; test it with Boolean.TRUE.equals, because
     * unboxing a null throws.
     */
    @SerializedName("isAccepted")
    private Boolean mIsAccepted;
    @SerializedName("note")
    private String mNote;
    @SerializedName("originHolder")
    private DataDetailAssetsEmployee mOriginHolder;
    @SerializedName("originHolderID")
    private Long mOriginHolderID;

    public Long getAssetID() {
        return mAssetID;
    }

    public void setAssetID(Long assetID) {
        mAssetID = assetID;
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

    public DataDetailAssetsEmployee getDestinationHolder() {
        return mDestinationHolder;
    }

    public void setDestinationHolder(DataDetailAssetsEmployee destinationHolder) {
        mDestinationHolder = destinationHolder;
    }

    public Long getDestinationHolderID() {
        return mDestinationHolderID;
    }

    public void setDestinationHolderID(Long destinationHolderID) {
        mDestinationHolderID = destinationHolderID;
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

    public DataDetailAssetsEmployee getOriginHolder() {
        return mOriginHolder;
    }

    public void setOriginHolder(DataDetailAssetsEmployee originHolder) {
        mOriginHolder = originHolder;
    }

    public Long getOriginHolderID() {
        return mOriginHolderID;
    }

    public void setOriginHolderID(Long originHolderID) {
        mOriginHolderID = originHolderID;
    }
}

/*
 * Represents one asset with its tracking history, filled by Gson from JSON. The assetTrackings
 * array is parsed into a List of TrackingAsset using the field's generic type, while employee and
 * filePath are Object and dates are kept as unparsed strings. Accessors store and return
 * references directly, with no copying or checks.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataTrackingAset {

    @SerializedName("assetID")
    private Long mAssetID;
    /**
     * Null when the key is missing, an empty list for [], and otherwise elements in JSON order;
     * the getter returns this same list, so changes made through it change this object.
     */
    @SerializedName("assetTrackings")
    private List<TrackingAsset> mAssetTrackings;
    @SerializedName("dateCreated")
    private String mDateCreated;
    /**
     * Gson decides the runtime type here: a JSON object arrives as a map, not as an employee
     * model.
     */
    @SerializedName("employee")
    private Object mEmployee;
    @SerializedName("expiredDate")
    private String mExpiredDate;
    @SerializedName("filePath")
    private Object mFilePath;
    @SerializedName("lastLocation")
    private String mLastLocation;
    @SerializedName("name")
    private String mName;
    @SerializedName("note")
    private String mNote;


    public Long getAssetID() {
        return mAssetID;
    }

    public void setAssetID(Long assetID) {
        mAssetID = assetID;
    }

    public List<TrackingAsset> getAssetTrackings() {
        return mAssetTrackings;
    }

    public void setAssetTrackings(List<TrackingAsset> assetTrackings) {
        mAssetTrackings = assetTrackings;
    }

    public String getDateCreated() {
        return mDateCreated;
    }

    public void setDateCreated(String dateCreated) {
        mDateCreated = dateCreated;
    }

    public Object getEmployee() {
        return mEmployee;
    }

    public void setEmployee(Object employee) {
        mEmployee = employee;
    }

    public Object getFilePath() {
        return mFilePath;
    }

    public void setFilePath(Object filePath) {
        mFilePath = filePath;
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

    public String getExpiredDate() {
        return mExpiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        mExpiredDate = expiredDate;
    }

}

/*
 * Carries one asset's details as Gson reads them from JSON, with each field bound to the key in
 * its annotation. Dates and the file path stay raw strings, so any parsing or formatting happens
 * in the code that reads them. Keys that are absent leave their fields null, and the accessors
 * only read or replace values.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataDetailAsetGeneral {

    @SerializedName("assetID")
    private Long mAssetID;
    @SerializedName("assetTrackings")
    private List<DataDetailAssetsAssetTracking> mAssetTrackings;
    @SerializedName("dateCreated")
    private String mDateCreated;
    @SerializedName("employee")
    private DataDetailAssetsEmployee mEmployee;
    @SerializedName("expiredDate")
    private String mExpiredDate;
    @SerializedName("filePath")
    private String mFilePath;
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

    public List<DataDetailAssetsAssetTracking> getAssetTrackings() {
        return mAssetTrackings;
    }

    public void setAssetTrackings(List<DataDetailAssetsAssetTracking> assetTrackings) {
        mAssetTrackings = assetTrackings;
    }

    public String getDateCreated() {
        return mDateCreated;
    }

    public void setDateCreated(String dateCreated) {
        mDateCreated = dateCreated;
    }

    public DataDetailAssetsEmployee getEmployee() {
        return mEmployee;
    }

    public void setEmployee(DataDetailAssetsEmployee employee) {
        mEmployee = employee;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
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

    /**
     * Sits after the other accessors even though its field is declared among them. Gson binds by
     * the annotated key, so member order has no effect on parsing.
     */
    public String getExpiredDate() {
        return mExpiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        mExpiredDate = expiredDate;
    }

}

/*
 * Describes an app version record as Gson reads it from JSON, with an id, a numeric code, a
 * display name and a force-update flag. The class is a plain holder with no comparison logic of
 * its own.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataVersion {
    @SerializedName("versionID")
    private Long mVersionID;
    /**
     * Boxed Long, so it is null when absent and must be checked before numeric comparison.
     */
    @SerializedName("versionCode")
    private Long mVersionCode;
    @SerializedName("versionName")
    private String mVersionName;
    /**
     * Boxed Boolean, null when the key is missing; Boolean.TRUE.equals(...) treats null as no
     * forced update.
     */
    @SerializedName("isForceUpdate")
    private Boolean mIsForceUpdate;

    public Long getVersionID() {
        return mVersionID;
    }

    public void setVersionID(Long versionID) {
        mVersionID = versionID;
    }

    public Long getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(Long versionCode) {
        mVersionCode = versionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public Boolean getIsForceUpdate() {
        return mIsForceUpdate;
    }

    public void setIsForceUpdate(Boolean isForceUpdate) {
        mIsForceUpdate = isForceUpdate;
    }
}

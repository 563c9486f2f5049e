/*
 * Carries an isActive flag and latitude and longitude strings parsed by Gson; the flag is boxed,
 * so a missing isActive reads as null, not false.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataEmployeeResign {
    @SerializedName("isActive")
    private Boolean mIsActive;
    @SerializedName("latitude")
    private String mLatitude;
    @SerializedName("longitude")
    private String mLongitude;

    public Boolean getIsActive() {
        return mIsActive;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public String getLongitude() {
        return mLongitude;
    }
}

/*
 * Carries a name plus latitude and longitude read by Gson; the coordinates stay strings, so a
 * caller that needs numbers must parse them itself.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataCompany {
    @SerializedName("name")
    private String mName;
    @SerializedName("latitude")
    private String mLatitude;
    @SerializedName("longitude")
    private String mLongitude;

    public String getName() {
        return mName;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public String getLongitude() {
        return mLongitude;
    }
}

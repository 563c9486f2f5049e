/*
 * Reads only id and status of one item from a payment reply; Gson skips every other key, and the
 * class has no setters.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class XenditItem {
    @SerializedName("id")
    private String mId;
    @SerializedName("status")
    private String mStatus;

    public String getId() {
        return mId;
    }

    public String getStatus() {
        return mStatus;
    }
}

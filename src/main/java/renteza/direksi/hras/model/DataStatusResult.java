/*
 * Read-only pair of status and result strings, filled only by Gson through reflection because the
 * class has no setters or constructor.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataStatusResult {
    @SerializedName("status")
    private String mStatus;
    @SerializedName("result")
    private String mResult;

    public String getStatus() {
        return mStatus;
    }

    public String getResult() {
        return mResult;
    }
}

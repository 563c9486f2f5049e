package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the snap server to an upload: status is the outcome, result the message to show.
 */
public class ResponseCreateSnap {

    @SerializedName("result")
    private String mResult;
    @SerializedName("status")
    private String mStatus;

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        mResult = result;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }
}

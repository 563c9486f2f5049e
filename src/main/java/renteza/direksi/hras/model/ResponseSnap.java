package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the snap server's file list: status equals the success text when the list is valid.
 */
public class ResponseSnap {

    @SerializedName("result")
    private List<ResultItem> mResult;
    @SerializedName("status")
    private String mStatus;

    public List<ResultItem> getResult() {
        return mResult;
    }

    public void setResult(List<ResultItem> result) {
        mResult = result;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }
}

/*
 * Wraps a response that has a DataVersion payload under "data" plus an error code and message, all
 * filled by Gson. errCode is a Long, so it is null when absent and must be checked before it is
 * compared to a number.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class FetchVersion {
    @SerializedName("data")
    private DataVersion mData;
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;

    public DataVersion getData() {
        return mData;
    }

    public void setData(DataVersion data) {
        mData = data;
    }

    public Long getErrCode() {
        return mErrCode;
    }

    public void setErrCode(Long errCode) {
        mErrCode = errCode;
    }

    public String getErrMessage() {
        return mErrMessage;
    }

    public void setErrMessage(String errMessage) {
        mErrMessage = errMessage;
    }
}

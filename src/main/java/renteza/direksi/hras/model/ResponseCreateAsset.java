package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response envelope of a new asset. Callers read only errCode; data keeps whatever the server
 * sends. errCode is a boxed Long, null when the key is missing.
 */
public class ResponseCreateAsset {

    @SerializedName("data")
    private Object mData;
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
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

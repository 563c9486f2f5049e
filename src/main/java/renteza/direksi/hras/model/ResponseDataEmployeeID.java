package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response envelope of one employee's profile. errCode is a boxed Long, null when the key is
 * missing.
 */
public class ResponseDataEmployeeID {

    @SerializedName("data")
    private ResponseDataEmployeeIDData mData;
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;

    public ResponseDataEmployeeIDData getData() {
        return mData;
    }

    public void setData(ResponseDataEmployeeIDData data) {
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

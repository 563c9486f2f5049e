package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response envelope of the asset list: errCode 0 on success, data holds the assets. errCode is a
 * boxed Long, null when the key is missing.
 */
public class ResponseAset {

    @SerializedName("data")
    private List<DataAset> mData;
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;

    public List<DataAset> getData() {
        return mData;
    }

    public void setData(List<DataAset> data) {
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

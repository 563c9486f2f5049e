package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response envelope of the assets held by one employee. errCode is a boxed Long, null when the key
 * is missing.
 */
public class ResponseMyAssetList {

    @SerializedName("data")
    private List<DataMyAssetList> mData;
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;

    public List<DataMyAssetList> getData() {
        return mData;
    }

    public void setData(List<DataMyAssetList> data) {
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

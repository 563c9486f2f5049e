package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response envelope of an asset list page with the tracking of each asset. errCode is a boxed Long,
 * null when the key is missing.
 */
public class ResponseDataTrackingAset {

    @SerializedName("data")
    private List<DataTrackingAset> mData;
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;

    public List<DataTrackingAset> getData() {
        return mData;
    }

    public void setData(List<DataTrackingAset> data) {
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

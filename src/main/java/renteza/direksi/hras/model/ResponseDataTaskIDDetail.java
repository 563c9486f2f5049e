package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response envelope of one task. data is a list; callers read only its first entry. errCode is a
 * boxed Long, null when the key is missing.
 */
public class ResponseDataTaskIDDetail {

    @SerializedName("data")
    private List<DataTaskIDDetail> mData;
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;

    public List<DataTaskIDDetail> getData() {
        return mData;
    }

    public void setData(List<DataTaskIDDetail> data) {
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

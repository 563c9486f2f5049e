package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response envelope of one reprimand, read as DetailTeguran. errCode is a boxed Long, null when the
 * key is missing.
 */
public class ResponseDetailTeguran {

    @SerializedName("data")
    private DetailTeguran mData;
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;

    public DetailTeguran getData() {
        return mData;
    }

    public void setData(DetailTeguran data) {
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

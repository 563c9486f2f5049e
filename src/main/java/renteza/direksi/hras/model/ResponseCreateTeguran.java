package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response envelope of a new reprimand, data holding the stored record. errCode is a boxed Long,
 * null when the key is missing.
 */
public class ResponseCreateTeguran {

    @SerializedName("data")
    private DataCreateTeguran mData;
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;

    public DataCreateTeguran getData() {
        return mData;
    }

    public void setData(DataCreateTeguran data) {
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

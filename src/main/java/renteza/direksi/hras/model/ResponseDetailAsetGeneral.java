package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response envelope of one asset with its tracking rows. errCode is a boxed Long, null when the key
 * is missing.
 */
public class ResponseDetailAsetGeneral {

    @SerializedName("data")
    private DataDetailAsetGeneral mData;
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;

    public DataDetailAsetGeneral getData() {
        return mData;
    }

    public void setData(DataDetailAsetGeneral data) {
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

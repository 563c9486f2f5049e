package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response envelope of one activity. errCode is a boxed Long, null when the key is missing.
 */
public class ResponseDetailActivities {

    @SerializedName("data")
    private DataAktivitas mData;
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;

    public DataAktivitas getData() {
        return mData;
    }

    public void setData(DataAktivitas data) {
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

/*
 * Response envelope of one DataCounter object with errCode and errMessage. errCode is a boxed
 * Long, null when the key is missing, so unboxing it unchecked throws NullPointerException.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class ResponseCounter {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;
    @SerializedName("data")
    private DataCounter mData;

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

    public DataCounter getData() {
        return mData;
    }

    /**
     * Setting data replaces the whole DataCounter, null included.
     */
    public void setData(DataCounter data) {
        mData = data;
    }
}

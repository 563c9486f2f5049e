/*
 * Gson fills errCode, errMessage and a single string under "data" from an upload reply, and the
 * setters let code build or change one by hand.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class ResponseUploadPhoto {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;
    /**
     * "data" is a plain String here, so a reply carrying a JSON object under that key makes Gson
     * throw while parsing.
     */
    @SerializedName("data")
    private String mData;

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

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }
}

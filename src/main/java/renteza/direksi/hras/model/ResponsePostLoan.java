/*
 * Reads only errCode, as an Integer rather than the Long most envelopes use, and errMessage from a
 * reply; every other key is dropped.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class ResponsePostLoan {
    @SerializedName("errCode")
    private Integer mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;

    public Integer getErrCode() {
        return mErrCode;
    }

    public String getErrMessage() {
        return mErrMessage;
    }
}

/*
 * Answer to a leave request with only errCode and errMessage mapped; Gson ignores any data key.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class ResponseCreateCuti {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;

    public Long getErrCode() {
        return mErrCode;
    }

    public String getErrMessage() {
        return mErrMessage;
    }
}

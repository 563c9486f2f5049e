/*
 * Reads errCode and a plain string under "data"; the string is returned as sent and is not parsed
 * into a date here.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class ResponseServerTime {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("data")
    private String mData;

    public Long getErrCode() {
        return mErrCode;
    }

    public String getData() {
        return mData;
    }
}

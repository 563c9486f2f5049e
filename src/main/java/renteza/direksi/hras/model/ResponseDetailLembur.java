/*
 * Response envelope of a single DataLembur record; errCode is a boxed Long, null when the key is
 * missing.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class ResponseDetailLembur {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("data")
    private DataLembur mData;

    public Long getErrCode() {
        return mErrCode;
    }

    public DataLembur getData() {
        return mData;
    }
}

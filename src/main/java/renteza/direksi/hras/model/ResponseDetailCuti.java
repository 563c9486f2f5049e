/*
 * Response envelope of one leave record as DataCuti; errCode is a boxed Long, null when the key is
 * missing.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class ResponseDetailCuti {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("data")
    private DataCuti mData;

    public Long getErrCode() {
        return mErrCode;
    }

    public DataCuti getData() {
        return mData;
    }
}

/*
 * Response envelope whose data is read into DataLastLoan; errCode is a boxed Long, null when the
 * key is missing.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class ResponseDetailLoan {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("data")
    private DataLastLoan mData;

    public Long getErrCode() {
        return mErrCode;
    }

    public DataLastLoan getData() {
        return mData;
    }
}

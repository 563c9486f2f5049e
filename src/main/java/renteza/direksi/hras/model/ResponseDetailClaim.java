/*
 * Response envelope of one claim, data being a single DataClaim; only errCode is mapped, not
 * errMessage.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class ResponseDetailClaim {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("data")
    private DataClaim mData;

    public Long getErrCode() {
        return mErrCode;
    }

    public DataClaim getData() {
        return mData;
    }
}

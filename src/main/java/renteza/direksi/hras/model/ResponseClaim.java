/*
 * Response envelope of a claim list; no errMessage key is mapped. errCode is a boxed Long, null
 * when the key is missing.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseClaim {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("data")
    private List<DataClaim> mData;

    public Long getErrCode() {
        return mErrCode;
    }

    public List<DataClaim> getData() {
        return mData;
    }
}

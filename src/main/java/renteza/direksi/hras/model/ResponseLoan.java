/*
 * Read-only envelope of errCode plus a DataLoan list under "data"; an absent key leaves its field
 * null, so check it before iterating.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseLoan {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("data")
    private List<DataLoan> mData;

    public Long getErrCode() {
        return mErrCode;
    }

    public List<DataLoan> getData() {
        return mData;
    }
}

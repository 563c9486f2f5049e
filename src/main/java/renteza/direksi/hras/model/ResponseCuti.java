/*
 * Response envelope of a leave list; errCode is a boxed Long, null when the key is missing, and no
 * errMessage is mapped.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseCuti {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("data")
    private List<DataCuti> mData;

    public Long getErrCode() {
        return mErrCode;
    }

    public List<DataCuti> getData() {
        return mData;
    }
}

/*
 * Read-only wrapper of a reply holding errCode and a list of DataKasbon rows under "data"; a
 * missing list stays null, not empty.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseGetKasbon {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("data")
    private List<DataKasbon> mData;

    public Long getErrCode() {
        return mErrCode;
    }

    public List<DataKasbon> getData() {
        return mData;
    }
}

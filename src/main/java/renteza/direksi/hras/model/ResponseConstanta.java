/*
 * Response envelope whose list sits under the key dataConstanta, not data; errCode is a boxed
 * Long, null when the key is missing.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseConstanta {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("dataConstanta")
    private List<DataConstanta> mDataConstanta;

    public Long getErrCode() {
        return mErrCode;
    }

    public List<DataConstanta> getDataConstanta() {
        return mDataConstanta;
    }
}

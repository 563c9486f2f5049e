/*
 * Read-only envelope of errCode plus a DataLembur list under "data"; with no setters, only Gson's
 * reflection fills these fields.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseLembur {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("data")
    private List<DataLembur> mData;

    public Long getErrCode() {
        return mErrCode;
    }

    public List<DataLembur> getData() {
        return mData;
    }
}

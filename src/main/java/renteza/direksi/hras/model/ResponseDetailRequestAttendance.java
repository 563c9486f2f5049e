/*
 * Gson fills this wrapper from a reply holding errCode and a list of attendance request details
 * under "data"; it has no setters, and a missing key leaves its field null.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseDetailRequestAttendance {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("data")
    private List<DataDetailRequestAttendance> mData;

    public Long getErrCode() {
        return mErrCode;
    }

    public List<DataDetailRequestAttendance> getData() {
        return mData;
    }
}

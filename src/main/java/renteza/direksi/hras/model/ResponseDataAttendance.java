/*
 * Response envelope of an attendance list; only errCode and data are mapped, errCode being a boxed
 * Long that is null when the key is missing.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseDataAttendance {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("data")
    private List<DataAttendance> mData;

    public Long getErrCode() {
        return mErrCode;
    }

    public List<DataAttendance> getData() {
        return mData;
    }
}

/*
 * Gson fills errCode and a list of DataLastSummaryAttendance rows under "data"; callers get null,
 * not an empty list, when the key is absent.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseLastSummaryAttendance {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("data")
    private List<DataLastSummaryAttendance> mData;

    public Long getErrCode() {
        return mErrCode;
    }

    public List<DataLastSummaryAttendance> getData() {
        return mData;
    }
}

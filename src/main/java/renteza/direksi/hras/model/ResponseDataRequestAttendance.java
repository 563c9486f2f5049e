/*
 * Attendance request list envelope whose errCode is a boxed Integer, not Long; a code beyond the
 * int range makes the Gson parse fail.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseDataRequestAttendance {
    @SerializedName("errCode")
    private Integer mErrCode;
    @SerializedName("data")
    private List<DataRequestAttendance> mData;

    public Integer getErrCode() {
        return mErrCode;
    }

    public List<DataRequestAttendance> getData() {
        return mData;
    }
}

/*
 * Reads errCode and a status result object from a reply; both stay null when their keys are
 * absent, and there are no setters.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class ResponseGeneralRequestAttendance {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("data")
    private DataStatusResult mData;

    public Long getErrCode() {
        return mErrCode;
    }

    public DataStatusResult getData() {
        return mData;
    }
}

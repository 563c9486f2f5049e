/*
 * Response envelope of the dashboard, whose payload sits under the key dataLuar, not data; errCode
 * is a boxed Long, null when the key is missing.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class ResponseDashboard {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;
    @SerializedName("dataLuar")
    private DataLuarDashboard mDataLuar;

    public Long getErrCode() {
        return mErrCode;
    }

    public String getErrMessage() {
        return mErrMessage;
    }

    public DataLuarDashboard getDataLuar() {
        return mDataLuar;
    }
}

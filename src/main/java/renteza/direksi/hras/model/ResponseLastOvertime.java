/*
 * Holds errCode and one DataLastOvertime object, not a list, from the reply; either stays null
 * when its key is missing.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class ResponseLastOvertime {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("data")
    private DataLastOvertime mData;

    public Long getErrCode() {
        return mErrCode;
    }

    public DataLastOvertime getData() {
        return mData;
    }
}

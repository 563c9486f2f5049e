/*
 * Response envelope of a check-in with one DataCheckIn as data. Gson fills the fields by
 * reflection, there being no setters; a missing key leaves its field null.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class ResponseCheckIn {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;
    @SerializedName("data")
    private DataCheckIn mData;

    public Long getErrCode() {
        return mErrCode;
    }

    public String getErrMessage() {
        return mErrMessage;
    }

    public DataCheckIn getData() {
        return mData;
    }
}

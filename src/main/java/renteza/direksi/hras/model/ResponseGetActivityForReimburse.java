/*
 * Gson fills errCode and the activity list under "data"; a missing list stays null rather than
 * empty, and nothing here can change either field.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseGetActivityForReimburse {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("data")
    private List<DataGetActivityForReimburse> mData;

    public Long getErrCode() {
        return mErrCode;
    }

    public List<DataGetActivityForReimburse> getData() {
        return mData;
    }
}

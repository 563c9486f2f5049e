/*
 * Response with only a data object mapped; Gson ignores errCode and any other key.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class ResponseDataEmployeeResign {
    @SerializedName("data")
    private DataEmployeeResign mData;

    public DataEmployeeResign getData() {
        return mData;
    }
}

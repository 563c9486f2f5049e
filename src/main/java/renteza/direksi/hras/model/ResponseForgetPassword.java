/*
 * Wraps only the "data" status object of a password reset reply; Gson drops every other key,
 * errCode included.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class ResponseForgetPassword {
    @SerializedName("data")
    private DataStatusResult mData;

    public DataStatusResult getData() {
        return mData;
    }
}

package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class ResponseDataChangePassword {
    @SerializedName("data")
    private DataStatusResult mData;

    public DataStatusResult getData() {
        return mData;
    }
}

package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class ResponseCreateReimbursement {
    @SerializedName("errCode")
    private Long mErrCode;

    public Long getErrCode() {
        return mErrCode;
    }
}

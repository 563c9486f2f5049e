/*
 * Response envelope of a company list with only errCode and data mapped; Gson fills both, there
 * being no setters.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseDataCompany {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("data")
    private List<DataCompany> mData;

    public Long getErrCode() {
        return mErrCode;
    }

    public List<DataCompany> getData() {
        return mData;
    }
}

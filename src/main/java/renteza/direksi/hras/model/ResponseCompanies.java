/*
 * Response envelope of a company list with errCode, errMessage and data. errCode is a boxed Long,
 * null when the key is missing, so unboxing it for a comparison needs a null check first.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseCompanies {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;
    @SerializedName("data")
    private List<DataCompany> mData;

    public Long getErrCode() {
        return mErrCode;
    }

    /**
     * Setters allow building an envelope by hand; each stores its argument unchecked, null
     * included.
     */
    public void setErrCode(Long errCode) {
        mErrCode = errCode;
    }

    public String getErrMessage() {
        return mErrMessage;
    }

    public void setErrMessage(String errMessage) {
        mErrMessage = errMessage;
    }

    public List<DataCompany> getData() {
        return mData;
    }

    public void setData(List<DataCompany> data) {
        mData = data;
    }
}

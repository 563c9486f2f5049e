package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response envelope of the organizations of one company. errCode is a boxed Long, null when the key
 * is missing.
 */
public class ResponseDataListOrgz {

    @SerializedName("data")
    private List<DataListOrgz> mData;
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;

    public List<DataListOrgz> getData() {
        return mData;
    }

    public void setData(List<DataListOrgz> data) {
        mData = data;
    }

    public Long getErrCode() {
        return mErrCode;
    }

    public void setErrCode(Long errCode) {
        mErrCode = errCode;
    }

    public String getErrMessage() {
        return mErrMessage;
    }

    public void setErrMessage(String errMessage) {
        mErrMessage = errMessage;
    }
}

package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response envelope of an employee's organization history. errCode is a boxed Long, null when the
 * key is missing.
 */
public class ResponseOrganizationEmploye {

    @SerializedName("data")
    private List<DataOrganizationEmploye> mData;
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;

    public List<DataOrganizationEmploye> getData() {
        return mData;
    }

    public void setData(List<DataOrganizationEmploye> data) {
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

package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response envelope of an employee's membership, rules and working hours. errCode is a boxed Long,
 * null when the key is missing.
 */
public class ResponseDataDetailEmployeeInfo {

    @SerializedName("data")
    private EmployeeInfoData mData;
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;

    public EmployeeInfoData getData() {
        return mData;
    }

    public void setData(EmployeeInfoData data) {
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

/*
 * Holds an employee search reply that Gson fills by the annotated keys, and the setters let code
 * replace any part after parsing. Nothing here checks the values.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response envelope of an employee search. The list under "data" is read through
 * getDataFetchEmployee(); errCode is an Integer here.
 */
public class ResponseFetchEmployee {

    @SerializedName("data")
    private List<DataFetchEmployeeItem> mDataFetchEmployee;
    /**
     * errCode is a boxed Integer, so it is null when the key is absent, and unboxing it for an ==
     * comparison would throw a NullPointerException.
     */
    @SerializedName("errCode")
    private Integer mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;

    public List<DataFetchEmployeeItem> getDataFetchEmployee() {
        return mDataFetchEmployee;
    }

    public void setDataFetchEmployee(List<DataFetchEmployeeItem> dataFetchEmployee) {
        mDataFetchEmployee = dataFetchEmployee;
    }

    public Integer getErrCode() {
        return mErrCode;
    }

    public void setErrCode(Integer errCode) {
        mErrCode = errCode;
    }

    public String getErrMessage() {
        return mErrMessage;
    }

    public void setErrMessage(String errMessage) {
        mErrMessage = errMessage;
    }
}

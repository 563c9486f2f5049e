/*
 * Gson fills four top-level keys: errCode, errMessage, the loan under data as DataLoan, and its
 * rows under payment. errCode is a boxed Long, null when the key is missing.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One loan with its payment rows.
 */
public class ResponseDetailLoanWithDetail {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;
    @SerializedName("data")
    private DataLoan mData;
    /**
     * payment sits beside data at the top level of the JSON, not inside the loan object; it is
     * null when the key is missing and an empty list when sent as [].
     */
    @SerializedName("payment")
    private List<DetailLoanWithDetailResultPaymentItem> mPayment;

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

    public DataLoan getData() {
        return mData;
    }

    public void setData(DataLoan data) {
        mData = data;
    }

    public List<DetailLoanWithDetailResultPaymentItem> getPayment() {
        return mPayment;
    }

    public void setPayment(List<DetailLoanWithDetailResultPaymentItem> payment) {
        mPayment = payment;
    }
}

/*
 * Built once through the constructor and handed to Gson for serialization. The class has no
 * getters or setters, so its fields can't be read or changed after construction. Its keys are
 * camelCase (userID, externalID, bankCode), unlike the snake_case keys of ResponseDisbursement, so
 * values copied from one to the other go through the constructor argument by argument.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of POST /api/Reimbursements/Cair: the transfer result of one claim payout.
 */
public class ResultDisbursement {
    @SerializedName("status")
    private String mStatus;
    @SerializedName("userID")
    private String mUserID;
    @SerializedName("externalID")
    private String mExternalID;
    /**
     * amount is an Integer while reimbursementID is a Long, so an amount above 2,147,483,647 can't
     * be sent, and a null amount is left out of the JSON by Gson's default null handling.
     */
    @SerializedName("amount")
    private Integer mAmount;
    @SerializedName("bankCode")
    private String mBankCode;
    @SerializedName("accountHolderName")
    private String mAccountHolderName;
    @SerializedName("disbursementDescription")
    private String mDisbursementDescription;
    @SerializedName("reimbursementID")
    private Long mReimbursementID;
    @SerializedName("note")
    private String mNote;
    @SerializedName("xenditID")
    private String mXenditID;
    @SerializedName("emailTo")
    private List<String> mEmailTo;
    @SerializedName("emailCc")
    private List<String> mEmailCc;

    public ResultDisbursement(String status, String userID, String externalID, Integer amount, String bankCode, String accountHolderName, String disbursementDescription, Long reimbursementID, String note, String xenditID, List<String> emailTo, List<String> emailCc) {
        mStatus = status;
        mUserID = userID;
        mExternalID = externalID;
        mAmount = amount;
        mBankCode = bankCode;
        mAccountHolderName = accountHolderName;
        mDisbursementDescription = disbursementDescription;
        mReimbursementID = reimbursementID;
        mNote = note;
        mXenditID = xenditID;
        mEmailTo = emailTo;
        mEmailCc = emailCc;
    }
}

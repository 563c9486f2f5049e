/*
 * The constructor fills only the eight fields a caller sends to ask for a transfer, and Gson fills
 * the rest (id, user_id, status, disbursement_description, error_code, message) when it reads the
 * reply into the same class. Both directions use one snake_case key set. Getters cover every field
 * except account_number and description, which can only be set through the constructor.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Disbursement of the payment API: the request body of a transfer and the transfer it returns.
 * A failed call carries error_code and message.
 */
public class ResponseDisbursement {
    @SerializedName("id")
    private String mId;
    @SerializedName("user_id")
    private String mUserId;
    @SerializedName("external_id")
    private String mExternalId;
    /**
     * amount is a boxed Integer, so a reply without the key leaves it null, and unboxing it with
     * getAmount() into an int would then throw a NullPointerException.
     */
    @SerializedName("amount")
    private Integer mAmount;
    @SerializedName("bank_code")
    private String mBankCode;
    @SerializedName("account_holder_name")
    private String mAccountHolderName;
    @SerializedName("account_number")
    private String mAccountNumber;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("disbursement_description")
    private String mDisbursementDescription;
    @SerializedName("status")
    private String mStatus;
    /**
     * The constructor stores the caller's email lists themselves, so changes made to those lists
     * before serialization show up in the JSON body.
     */
    @SerializedName("email_to")
    private List<String> mEmailTo;
    @SerializedName("email_cc")
    private List<String> mEmailCc;
    @SerializedName("error_code")
    private String mErrorCode;
    @SerializedName("message")
    private String mMessage;

    /**
     * The constructor leaves id, userId, status, disbursementDescription, errorCode and message
     * null. Gson leaves null fields out of the JSON by default, so a request built here carries
     * only the eight keys passed in.
     */
    public ResponseDisbursement(String externalId, Integer amount, String bankCode, String accountHolderName, String accountNumber, String description, List<String> emailTo, List<String> emailCc) {
        mExternalId = externalId;
        mAmount = amount;
        mBankCode = bankCode;
        mAccountHolderName = accountHolderName;
        mAccountNumber = accountNumber;
        mDescription = description;
        mEmailTo = emailTo;
        mEmailCc = emailCc;
    }

    public String getId() {
        return mId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getExternalId() {
        return mExternalId;
    }

    public Integer getAmount() {
        return mAmount;
    }

    public String getBankCode() {
        return mBankCode;
    }

    public String getAccountHolderName() {
        return mAccountHolderName;
    }

    public String getDisbursementDescription() {
        return mDisbursementDescription;
    }

    public String getStatus() {
        return mStatus;
    }

    public List<String> getEmailTo() {
        return mEmailTo;
    }

    public List<String> getEmailCc() {
        return mEmailCc;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }
}

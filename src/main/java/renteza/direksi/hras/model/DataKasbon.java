/*
 * Carries a reimbursement ID, a Double amount and a note parsed by Gson, with getters only; each
 * reads null when its key is missing.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataKasbon {
    @SerializedName("reimbursementID")
    private Long mReimbursementID;
    @SerializedName("amount")
    private Double mAmount;
    @SerializedName("note")
    private String mNote;

    public Long getReimbursementID() {
        return mReimbursementID;
    }

    public Double getAmount() {
        return mAmount;
    }

    public String getNote() {
        return mNote;
    }
}

/*
 * Describes one payment on a loan, filled only by Gson because the class has getters but no
 * setters or constructor. Amounts are boxed Doubles and are null when absent. The payroll flag is
 * a primitive and reads false when absent.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DetailLoanWithDetailResultPaymentItem {
    @SerializedName("installmentPayout")
    private Long mInstallmentPayout;
    @SerializedName("datePayment")
    private String mDatePayment;
    /**
     * Amount and remaining loan are Double, so summing them can pick up floating-point rounding.
     */
    @SerializedName("amount")
    private Double mAmount;
    @SerializedName("remainingLoan")
    private Double mRemainingLoan;
    @SerializedName("note")
    private String mNote;
    /**
     * Read through isIsPayroll(); a missing key gives false.
     */
    @SerializedName("isPayroll")
    private boolean mIsPayroll;

    public Long getInstallmentPayout() {
        return mInstallmentPayout;
    }

    public String getDatePayment() {
        return mDatePayment;
    }

    public Double getAmount() {
        return mAmount;
    }

    public Double getRemainingLoan() {
        return mRemainingLoan;
    }

    public String getNote() {
        return mNote;
    }

    public boolean isIsPayroll() {
        return mIsPayroll;
    }
}

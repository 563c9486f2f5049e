/*
 * Holds one set of summary figures parsed by Gson: counts for day-offs, overtime and reprimands
 * are Long, while loan, payout, reimbursement and late are Double, alongside a status string. Any
 * figure absent from the JSON stays null rather than zero, so arithmetic on an unboxed getter
 * result needs a null check first.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataSummary {

    @SerializedName("dayOffs")
    private Long mDayOffs;
    @SerializedName("loan")
    private Double mLoan;
    /**
     * Long, so Gson reads 4.0 as 4 but rejects 4.5 and fails the whole parse.
     */
    @SerializedName("overtime")
    private Long mOvertime;
    @SerializedName("payout")
    private Double mPayout;
    @SerializedName("reimbursement")
    private Double mReimbursement;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("reprimand")
    private Long mReprimand;
    /**
     * Double, so a whole number such as 15 comes back as 15.0.
     */
    @SerializedName("late")
    private Double mLate;

    public Long getDayOffs() {
        return mDayOffs;
    }

    public void setDayOffs(Long dayOffs) {
        mDayOffs = dayOffs;
    }

    public Double getLoan() {
        return mLoan;
    }

    public void setLoan(Double loan) {
        mLoan = loan;
    }

    public Long getOvertime() {
        return mOvertime;
    }

    public void setOvertime(Long overtime) {
        mOvertime = overtime;
    }

    public Double getPayout() {
        return mPayout;
    }

    public void setPayout(Double payout) {
        mPayout = payout;
    }

    public Double getReimbursement() {
        return mReimbursement;
    }

    public void setReimbursement(Double reimbursement) {
        mReimbursement = reimbursement;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public Long getReprimand() {
        return mReprimand;
    }

    public void setReprimand(Long reprimand) {
        mReprimand = reprimand;
    }

    public Double getLate() {
        return mLate;
    }

    public void setLate(Double late) {
        mLate = late;
    }

}

/*
 * Holds one loan record as Gson reads it: IDs, the borrower as a nested Employee plus an
 * organization string, amount and installment values, several date strings, approval fields with a
 * nested DataDetailLoanApprover, payout fields, a nested item list and bank details. Most fields
 * have getters and setters; the last five, userCair through bankNumber, have getters only, so they
 * are filled only by parsing. Every value is taken as sent; nothing here computes one from
 * another.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataLoan {
    /**
     * Boxed Long, so null marks an absent ID, while a fractional JSON number such as 3.5 makes
     * parsing fail.
     */
    @SerializedName("loanID")
    private Long mLoanID;
    /**
     * employeeID and the nested employee are read separately; nothing here checks that they agree.
     */
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("employee")
    private Employee mEmployee;
    /**
     * A plain string here, so a JSON object under this key makes Gson throw instead of parsing.
     */
    @SerializedName("organization")
    private String mOrganization;
    @SerializedName("name")
    private String mName;
    @SerializedName("date")
    private String mDate;
    /**
     * Null when the key is missing, so unbox only after a null check.
     */
    @SerializedName("amount")
    private Double mAmount;
    /**
     * Read as sent; this class derives nothing from it together with amount.
     */
    @SerializedName("installment")
    private Long mInstallment;
    @SerializedName("note")
    private String mNote;
    /**
     * Boxed Boolean; a JSON string "true" also parses to true, and any other string, such as
     * "yes", becomes false.
     */
    @SerializedName("isPbonMingguan")
    private Boolean mIsPbonMingguan;
    @SerializedName("datePaid")
    private String mDatePaid;
    @SerializedName("loanStartDate")
    private String mLoanStartDate;
    @SerializedName("dateCreated")
    private String mDateCreated;
    /**
     * Three states: true, false, or null when isApproved is absent or null.
     */
    @SerializedName("isApproved")
    private Boolean mIsApproved;
    @SerializedName("dateApproved")
    private String mDateApproved;
    /**
     * A String, while the nested approver below is parsed as a separate object; the two are read
     * independently.
     */
    @SerializedName("approverID")
    private String mApproverID;
    @SerializedName("approver")
    private DataDetailLoanApprover mApprover;
    @SerializedName("comment")
    private String mComment;
    /**
     * Boxed Boolean paired with the dateCair string; nothing here ties one to the other.
     */
    @SerializedName("isCair")
    private Boolean mIsCair;
    @SerializedName("dateCair")
    private String mDateCair;
    /**
     * Parsed element by element through its item class; null, not an empty list, when the key is
     * missing, so guard before iterating.
     */
    @SerializedName("xendit")
    private List<XenditItem> mXendit;
    @SerializedName("userCair")
    private String mUserCair;
    @SerializedName("methodCair")
    private String mMethodCair;
    @SerializedName("bankAccountName")
    private String mBankAccountName;
    @SerializedName("bankName")
    private String mBankName;
    @SerializedName("bankNumber")
    private String mBankNumber;

    public Long getLoanID() {
        return mLoanID;
    }

    public void setLoanID(Long loanID) {
        mLoanID = loanID;
    }

    public Long getEmployeeID() {
        return mEmployeeID;
    }

    public void setEmployeeID(Long employeeID) {
        mEmployeeID = employeeID;
    }

    public Employee getEmployee() {
        return mEmployee;
    }

    public void setEmployee(Employee employee) {
        mEmployee = employee;
    }

    public String getOrganization() {
        return mOrganization;
    }

    public void setOrganization(String organization) {
        mOrganization = organization;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public Double getAmount() {
        return mAmount;
    }

    public void setAmount(Double amount) {
        mAmount = amount;
    }

    public Long getInstallment() {
        return mInstallment;
    }

    public void setInstallment(Long installment) {
        mInstallment = installment;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public Boolean getIsPbonMingguan() {
        return mIsPbonMingguan;
    }

    public void setIsPbonMingguan(Boolean isPbonMingguan) {
        mIsPbonMingguan = isPbonMingguan;
    }

    public String getDatePaid() {
        return mDatePaid;
    }

    public void setDatePaid(String datePaid) {
        mDatePaid = datePaid;
    }

    public String getLoanStartDate() {
        return mLoanStartDate;
    }

    public void setLoanStartDate(String loanStartDate) {
        mLoanStartDate = loanStartDate;
    }

    public String getDateCreated() {
        return mDateCreated;
    }

    public void setDateCreated(String dateCreated) {
        mDateCreated = dateCreated;
    }

    public Boolean getIsApproved() {
        return mIsApproved;
    }

    public void setIsApproved(Boolean isApproved) {
        mIsApproved = isApproved;
    }

    public String getDateApproved() {
        return mDateApproved;
    }

    public void setDateApproved(String dateApproved) {
        mDateApproved = dateApproved;
    }

    public String getApproverID() {
        return mApproverID;
    }

    public void setApproverID(String approverID) {
        mApproverID = approverID;
    }

    public DataDetailLoanApprover getApprover() {
        return mApprover;
    }

    public void setApprover(DataDetailLoanApprover approver) {
        mApprover = approver;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public Boolean getIsCair() {
        return mIsCair;
    }

    public void setIsCair(Boolean isCair) {
        mIsCair = isCair;
    }

    public String getDateCair() {
        return mDateCair;
    }

    public void setDateCair(String dateCair) {
        mDateCair = dateCair;
    }

    public List<XenditItem> getXendit() {
        return mXendit;
    }

    public void setXendit(List<XenditItem> xendit) {
        mXendit = xendit;
    }

    public String getUserCair() {
        return mUserCair;
    }

    public String getMethodCair() {
        return mMethodCair;
    }

    public String getBankAccountName() {
        return mBankAccountName;
    }

    public String getBankName() {
        return mBankName;
    }

    public String getBankNumber() {
        return mBankNumber;
    }
}

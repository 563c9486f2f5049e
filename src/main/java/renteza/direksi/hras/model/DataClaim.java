/*
 * Holds one claim record decoded by Gson, binding each field to a JSON key through
 * @SerializedName. Typed objects are nested for the approver, employee, employee approver and
 * reimbursement category, along with a list of XenditItem entries. Some fields carry the m prefix
 * and some do not, but the wire key comes only from the annotation, so renaming a Java field
 * leaves the JSON format unchanged. The class only stores values: getters return fields, setters
 * overwrite them, and nothing is computed or validated.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataClaim {

    /**
     * dateCair, userCair and methodCair stay raw strings with no date or value parsing, so callers
     * must interpret them.
     */
    @SerializedName("dateCair")
    private String dateCair;
    /**
     * Boxed, so an absent key reads as null rather than false, and code that branches on it must
     * check for null before unboxing.
     */
    @SerializedName("isCair")
    private Boolean isCair;
    @SerializedName("activityID")
    private Long mActivityID;
    /**
     * amount is a whole-number Long, and a JSON value with a fraction or past the long range makes
     * Gson throw while decoding the whole claim.
     */
    @SerializedName("amount")
    private Long mAmount;
    @SerializedName("approver")
    private DataDetailClaimApprover mApprover;
    @SerializedName("approverID")
    private String mApproverID;
    @SerializedName("bankAccountName")
    private String mBankAccountName;
    @SerializedName("bankName")
    private String mBankName;
    @SerializedName("bankNumber")
    private String mBankNumber;
    /**
     * Gson fills this with a List of XenditItem built from the JSON array. It stays null when the
     * key is absent, and an empty array gives an empty list.
     */
    @SerializedName("xendit")
    private List<XenditItem> xendit;
    @SerializedName("comment")
    private String mComment;
    @SerializedName("date")
    private String mDate;
    @SerializedName("dateApproved")
    private String mDateApproved;
    @SerializedName("employee")
    private DataDetailClaimEmployee mEmployee;
    /**
     * The nested employeeApprover object is decoded apart from approver, which has its own type,
     * so either one may be null while the other is set.
     */
    @SerializedName("employeeApprover")
    private DataDetailClaimEmmployeeApprover mEmployeeApprover;
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("filePath")
    private String mFilePath;
    @SerializedName("isApproved")
    private Boolean mIsApproved;
    /**
     * kasbonID, activityID and reimbursementID are boxed, so each is null, not 0, when the key is
     * absent or null.
     */
    @SerializedName("kasbonID")
    private Long mKasbonID;
    @SerializedName("note")
    private String mNote;
    @SerializedName("reimbursementCategory")
    private DataDetailClaimReimburstmentCategory mReimbursementCategory;
    @SerializedName("reimbursementCategoryID")
    private Long mReimbursementCategoryID;
    @SerializedName("reimbursementID")
    private Long mReimbursementID;

    /**
     * organization is a plain string, not a nested object as employee and approver are.
     */
    @SerializedName("organization")
    private String organization;
    @SerializedName("userCair")
    private String userCair;
    @SerializedName("methodCair")
    private String methodCair;

    /**
     * Keeps the caller's list reference without copying it, so later edits to that list are
     * visible through getXendit.
     */
    public void setXendit(List<XenditItem> xendit) {
        this.xendit = xendit;
    }

    public List<XenditItem> getXendit() {
        return xendit;
    }

    public Long getAmount() {
        return mAmount;
    }

    public void setAmount(Long amount) {
        mAmount = amount;
    }

    public DataDetailClaimApprover getApprover() {
        return mApprover;
    }

    public void setApprover(DataDetailClaimApprover approver) {
        mApprover = approver;
    }

    public String getApproverID() {
        return mApproverID;
    }

    public void setApproverID(String approverID) {
        mApproverID = approverID;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getDateApproved() {
        return mDateApproved;
    }

    public void setDateApproved(String dateApproved) {
        mDateApproved = dateApproved;
    }

    public DataDetailClaimEmployee getEmployee() {
        return mEmployee;
    }

    public void setEmployee(DataDetailClaimEmployee employee) {
        mEmployee = employee;
    }

    public DataDetailClaimEmmployeeApprover getEmployeeApprover() {
        return mEmployeeApprover;
    }

    public void setEmployeeApprover(DataDetailClaimEmmployeeApprover employeeApprover) {
        mEmployeeApprover = employeeApprover;
    }

    public Long getEmployeeID() {
        return mEmployeeID;
    }

    public void setEmployeeID(Long employeeID) {
        mEmployeeID = employeeID;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    /**
     * Null when isApproved is absent, which is not the same as an explicit false, so check for
     * null before unboxing.
     */
    public Boolean getIsApproved() {
        return mIsApproved;
    }

    public void setIsApproved(Boolean isApproved) {
        mIsApproved = isApproved;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public DataDetailClaimReimburstmentCategory getReimbursementCategory() {
        return mReimbursementCategory;
    }

    public void setReimbursementCategory(DataDetailClaimReimburstmentCategory reimbursementCategory) {
        mReimbursementCategory = reimbursementCategory;
    }

    public Long getReimbursementCategoryID() {
        return mReimbursementCategoryID;
    }

    public void setReimbursementCategoryID(Long reimbursementCategoryID) {
        mReimbursementCategoryID = reimbursementCategoryID;
    }

    public Long getReimbursementID() {
        return mReimbursementID;
    }

    public void setReimbursementID(Long reimbursementID) {
        mReimbursementID = reimbursementID;
    }

    public Long getKasbonID() {
        return mKasbonID;
    }

    public void setKasbonID(Long kasbonID) {
        mKasbonID = kasbonID;
    }

    public Long getActivityID() {
        return mActivityID;
    }

    public void setActivityID(Long activityID) {
        mActivityID = activityID;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setIsCair(Boolean isCair) {
        this.isCair = isCair;
    }

    public Boolean getIsCair() {
        return isCair;
    }

    public String getDateCair() {
        return dateCair;
    }

    public void setDateCair(String dateCair) {
        this.dateCair = dateCair;
    }

    public String getUserCair() {
        return userCair;
    }

    public void setUserCair(String userCair) {
        this.userCair = userCair;
    }

    public String getMethodCair() {
        return methodCair;
    }

    public void setMethodCair(String methodCair) {
        this.methodCair = methodCair;
    }

    public String getBankName() {
        return mBankName;
    }

    /**
     * The parameter shadows the field name, so the this qualifier is what makes the assignment
     * reach the field. Without it the parameter would be assigned to itself and the field would
     * stay unchanged.
     */
    public void setBankName(String mBankName) {
        this.mBankName = mBankName;
    }

    public String getBankNumber() {
        return mBankNumber;
    }

    public void setBankNumber(String mBankNumber) {
        this.mBankNumber = mBankNumber;
    }

    public String getBankAccountName() {
        return mBankAccountName;
    }

    public void setBankAccountName(String mBankAccountName) {
        this.mBankAccountName = mBankAccountName;
    }
}

/*
 * Holds one reprimand record that Gson fills from JSON, matching each field to the key in its
 * @SerializedName annotation. Several facts appear twice: once as a flat value and once as a
 * nested object. The employee, the issuer and the category each have both an id field and a nested
 * object. Every setter only assigns its own field, so nothing in this class keeps the flat and
 * nested copies in step.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One reprimand with its category, issuer and employee as nested objects.
 */
public class DataReprimand {

    @SerializedName("date")
    private String mDate;
    /**
     * Nested employee object, filled independently of employeeID and employeeName below; either
     * may be null when its key is absent.
     */
    @SerializedName("employee")
    private Employee mEmployee;
    /**
     * Boxed Long, so a missing key leaves null rather than 0; unboxing it directly would throw
     * NullPointerException.
     */
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("employeeName")
    private String mEmployeeName;
    /**
     * Two separate path strings: filePath and filePathHtml each come from their own key and are
     * not derived from each other.
     */
    @SerializedName("filePath")
    private String mFilePath;
    @SerializedName("filePathHtml")
    private String mFilePathHtml;
    @SerializedName("issuer")
    private DataReprimandIssuer mIssuer;
    /**
     * Kept as a String, unlike the Long employeeID and reprimandCategoryID, so comparing it with a
     * numeric id needs an explicit conversion.
     */
    @SerializedName("issuerID")
    private String mIssuerID;
    @SerializedName("note")
    private String mNote;
    @SerializedName("organization")
    private String mOrganization;
    /**
     * Nested category object of type DataKategori; reprimandCategoryID below is its flat Long
     * counterpart and is set separately.
     */
    @SerializedName("reprimandCategory")
    private DataKategori mReprimandCategory;
    @SerializedName("reprimandCategoryID")
    private Long mReprimandCategoryID;
    @SerializedName("reprimandFile")
    private String mReprimandFile;
    @SerializedName("reprimandID")
    private Long mReprimandID;

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public Employee getEmployee() {
        return mEmployee;
    }

    public void setEmployee(Employee employee) {
        mEmployee = employee;
    }

    public Long getEmployeeID() {
        return mEmployeeID;
    }

    public void setEmployeeID(Long employeeID) {
        mEmployeeID = employeeID;
    }

    public String getEmployeeName() {
        return mEmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        mEmployeeName = employeeName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getFilePathHtml() {
        return mFilePathHtml;
    }

    public void setFilePathHtml(String filePathHtml) {
        mFilePathHtml = filePathHtml;
    }

    public DataReprimandIssuer getIssuer() {
        return mIssuer;
    }

    public void setIssuer(DataReprimandIssuer issuer) {
        mIssuer = issuer;
    }

    public String getIssuerID() {
        return mIssuerID;
    }

    public void setIssuerID(String issuerID) {
        mIssuerID = issuerID;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public String getOrganization() {
        return mOrganization;
    }

    public void setOrganization(String organization) {
        mOrganization = organization;
    }

    public DataKategori getReprimandCategory() {
        return mReprimandCategory;
    }

    public void setReprimandCategory(DataKategori reprimandCategory) {
        mReprimandCategory = reprimandCategory;
    }

    public Long getReprimandCategoryID() {
        return mReprimandCategoryID;
    }

    public void setReprimandCategoryID(Long reprimandCategoryID) {
        mReprimandCategoryID = reprimandCategoryID;
    }

    public String getReprimandFile() {
        return mReprimandFile;
    }

    public void setReprimandFile(String reprimandFile) {
        mReprimandFile = reprimandFile;
    }

    public Long getReprimandID() {
        return mReprimandID;
    }

    public void setReprimandID(Long reprimandID) {
        mReprimandID = reprimandID;
    }
}

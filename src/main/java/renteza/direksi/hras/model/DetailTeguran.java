/*
 * Holds one reprimand record decoded by Gson: its date, who issued it, the employee it concerns,
 * its category and any attached file. Fields are filled straight from the JSON keys named in
 * @SerializedName. The getters and setters only read and write those fields, and every missing key
 * leaves its field null.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DetailTeguran {
    @SerializedName("date")
    private String mDate;
    /**
     * The nested Employee and the separate employeeID and employeeName come from different keys,
     * and this class never reconciles them.
     */
    @SerializedName("employee")
    private Employee mEmployee;
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("employeeName")
    private String mEmployeeName;
    /**
     * filePath, filePathHtml and reprimandFile are stored exactly as received; no path is built or
     * checked here.
     */
    @SerializedName("filePath")
    private String mFilePath;
    @SerializedName("filePathHtml")
    private String mFilePathHtml;
    /**
     * issuer and issuerID come from separate keys, and issuerID is a String; nothing here checks
     * one against the other.
     */
    @SerializedName("issuer")
    private String mIssuer;
    @SerializedName("issuerID")
    private String mIssuerID;
    @SerializedName("note")
    private String mNote;
    /**
     * The category arrives both as text and as a Long id, and either can be null on its own. A
     * lookup by id should null-check the Long before unboxing it.
     */
    @SerializedName("reprimandCategory")
    private String mReprimandCategory;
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

    public String getEmployeeName() {
        return mEmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        mEmployeeName = employeeName;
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

    public String getFilePathHtml() {
        return mFilePathHtml;
    }

    public void setFilePathHtml(String filePathHtml) {
        mFilePathHtml = filePathHtml;
    }

    public String getIssuer() {
        return mIssuer;
    }

    public void setIssuer(String issuer) {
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

    public String getReprimandCategory() {
        return mReprimandCategory;
    }

    public void setReprimandCategory(String reprimandCategory) {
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

    public Employee getEmployee() {
        return mEmployee;
    }

    public void setEmployee(Employee employee) {
        mEmployee = employee;
    }
}

/*
 * Holds one record decoded by Gson, with a date, a note, employee and issuer references, a
 * reprimand category and file data, each field bound to its JSON key by @SerializedName. Several
 * keys are typed Object, so their contents stay in Gson's generic form and callers must cast them.
 * Getters and setters only read and write the fields.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataCreateTeguran {

    @SerializedName("date")
    private String mDate;
    /**
     * employee, issuer, reprimandCategory and reprimandFile are Object, so a nested JSON object
     * arrives as a map of key to value and an array as a list, not as typed models.
     */
    @SerializedName("employee")
    private Object mEmployee;
    @SerializedName("employeeID")
    private Long mEmployeeID;
    /**
     * filePath is Object while filePathHtml is String, so a JSON string under filePath comes back
     * as a String that callers still have to cast.
     */
    @SerializedName("filePath")
    private Object mFilePath;
    @SerializedName("filePathHtml")
    private String mFilePathHtml;
    @SerializedName("issuer")
    private Object mIssuer;
    @SerializedName("issuerID")
    private String mIssuerID;
    @SerializedName("note")
    private String mNote;
    @SerializedName("reprimandCategory")
    private Object mReprimandCategory;
    @SerializedName("reprimandCategoryID")
    private Long mReprimandCategoryID;
    @SerializedName("reprimandFile")
    private Object mReprimandFile;
    /**
     * Null when the key is absent, and a fractional JSON number fails the parse.
     */
    @SerializedName("reprimandID")
    private Long mReprimandID;

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public Object getEmployee() {
        return mEmployee;
    }

    public void setEmployee(Object employee) {
        mEmployee = employee;
    }

    public Long getEmployeeID() {
        return mEmployeeID;
    }

    public void setEmployeeID(Long employeeID) {
        mEmployeeID = employeeID;
    }

    public Object getFilePath() {
        return mFilePath;
    }

    public void setFilePath(Object filePath) {
        mFilePath = filePath;
    }

    public String getFilePathHtml() {
        return mFilePathHtml;
    }

    public void setFilePathHtml(String filePathHtml) {
        mFilePathHtml = filePathHtml;
    }

    public Object getIssuer() {
        return mIssuer;
    }

    public void setIssuer(Object issuer) {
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

    public Object getReprimandCategory() {
        return mReprimandCategory;
    }

    public void setReprimandCategory(Object reprimandCategory) {
        mReprimandCategory = reprimandCategory;
    }

    public Long getReprimandCategoryID() {
        return mReprimandCategoryID;
    }

    public void setReprimandCategoryID(Long reprimandCategoryID) {
        mReprimandCategoryID = reprimandCategoryID;
    }

    public Object getReprimandFile() {
        return mReprimandFile;
    }

    public void setReprimandFile(Object reprimandFile) {
        mReprimandFile = reprimandFile;
    }

    public Long getReprimandID() {
        return mReprimandID;
    }

    public void setReprimandID(Long reprimandID) {
        mReprimandID = reprimandID;
    }

}

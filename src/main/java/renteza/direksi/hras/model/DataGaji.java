/*
 * Holds a date string and an employee ID with a nested DataGajiPayroll parsed from the payroll
 * key; getPayroll returns null when that key is missing, so check it before calling
 * getTotalSalary.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One salary entry of an employee.
 */
public class DataGaji {

    @SerializedName("date")
    private String mDate;
    @SerializedName("employeeID")
    private Long mEmployeeID;
    @SerializedName("payroll")
    private DataGajiPayroll mPayroll;

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public Long getEmployeeID() {
        return mEmployeeID;
    }

    public void setEmployeeID(Long employeeID) {
        mEmployeeID = employeeID;
    }

    public DataGajiPayroll getPayroll() {
        return mPayroll;
    }

    public void setPayroll(DataGajiPayroll payroll) {
        mPayroll = payroll;
    }
}

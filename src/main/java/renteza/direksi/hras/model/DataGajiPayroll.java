package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * The payroll figures of a salary entry; totalSalary is a number.
 */
public class DataGajiPayroll {

    @SerializedName("totalSalary")
    private Double mTotalSalary;

    public Double getTotalSalary() {
        return mTotalSalary;
    }

    public void setTotalSalary(Double totalSalary) {
        mTotalSalary = totalSalary;
    }
}

/*
 * Wraps one nested DataDalamDashboard read from the dataDalam key; it is null when that key is
 * missing.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataLuarDashboard {
    @SerializedName("dataDalam")
    private DataDalamDashboard mDataDalam;

    public DataDalamDashboard getDataDalam() {
        return mDataDalam;
    }
}

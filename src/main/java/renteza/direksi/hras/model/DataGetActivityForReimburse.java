/*
 * Pairs an activity ID with its description as Gson reads them; both are read-only after parsing
 * and null when their keys are missing.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataGetActivityForReimburse {
    @SerializedName("activityID")
    private Integer mActivityID;
    @SerializedName("description")
    private String mDescription;

    public Integer getActivityID() {
        return mActivityID;
    }

    public String getDescription() {
        return mDescription;
    }
}

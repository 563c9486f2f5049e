/*
 * Pairs a category ID with its name as Gson reads them; the Integer ID must fit in 32 bits or
 * parsing fails.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataDetailClaimReimburstmentCategory {
    @SerializedName("reimbursementCategoryID")
    private Integer mReimbursementCategoryID;
    @SerializedName("name")
    private String mName;

    public Integer getReimbursementCategoryID() {
        return mReimbursementCategoryID;
    }

    public String getName() {
        return mName;
    }
}

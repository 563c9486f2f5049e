/*
 * Maps the list under the key "dataReimbursCategory", not "data" as in the other envelopes, so a
 * reply that nests the categories under "data" leaves the list null.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseReimbursCategory {
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("dataReimbursCategory")
    private List<DataDetailClaimReimburstmentCategory> mDataReimbursCategory;

    public Long getErrCode() {
        return mErrCode;
    }

    public List<DataDetailClaimReimburstmentCategory> getDataReimbursCategory() {
        return mDataReimbursCategory;
    }
}

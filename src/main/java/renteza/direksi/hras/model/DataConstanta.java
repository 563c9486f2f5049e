/*
 * Pairs an Integer ID with a name read by Gson; DataCuti holds one of these under its constanta
 * key.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataConstanta {
    @SerializedName("constantaID")
    private Integer mConstantaID;
    @SerializedName("name")
    private String mName;

    public Integer getConstantaID() {
        return mConstantaID;
    }

    public String getName() {
        return mName;
    }
}

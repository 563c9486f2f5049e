/*
 * Read-only pair from a reply: the surat string and a total held as a boxed Long, null when its
 * key is absent.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class Surat {
    @SerializedName("surat")
    private String mSurat;
    @SerializedName("total")
    private Long mTotal;

    public String getSurat() {
        return mSurat;
    }

    public Long getTotal() {
        return mTotal;
    }
}

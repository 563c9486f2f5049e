/*
 * Holds a notification string and a Long id read from the keys "notifikasi" and
 * "remunerationNominalID"; either stays null when its key is absent.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class Gaji {
    @SerializedName("notifikasi")
    private String mNotifikasi;
    @SerializedName("remunerationNominalID")
    private Long mRemunerationNominalID;


    public String getNotifikasi() {
        return mNotifikasi;
    }

    public void setNotifikasi(String notifikasi) {
        mNotifikasi = notifikasi;
    }

    public Long getRemunerationNominalID() {
        return mRemunerationNominalID;
    }

    public void setRemunerationNominalID(Long remunerationNominalID) {
        mRemunerationNominalID = remunerationNominalID;
    }
}

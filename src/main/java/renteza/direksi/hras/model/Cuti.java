package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * The dashboard's day-off figures: counts by status and a total. Lembur, the overtime figures, has
 * the same keys and extends it.
 */
public class Cuti {
    @SerializedName("disetujui")
    private Long mDisetujui;
    @SerializedName("menunggu")
    private Long mMenunggu;
    @SerializedName("ditolak")
    private Long mDitolak;
    @SerializedName("total")
    private Long mTotal;

    public Long getDisetujui() {
        return mDisetujui;
    }

    public Long getMenunggu() {
        return mMenunggu;
    }

    public Long getDitolak() {
        return mDitolak;
    }

    public Long getTotal() {
        return mTotal;
    }
}

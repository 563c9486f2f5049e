/*
 * Carries two Double totals, totalPinjaman and totalPembayaran, read by Gson; either is null when
 * its key is missing, so check before unboxing.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataLastLoan {
    @SerializedName("totalPinjaman")
    private Double mTotalPinjaman;
    @SerializedName("totalPembayaran")
    private Double mTotalPembayaran;

    public Double getTotalPinjaman() {
        return mTotalPinjaman;
    }

    public Double getTotalPembayaran() {
        return mTotalPembayaran;
    }
}

/*
 * Holds three Double amounts that Gson decodes from the keys "klaim", "pembayaran" and "pinjaman".
 * Each is a nullable wrapper, so summing or formatting them needs a null check before unboxing.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class Pengajuan {
    @SerializedName("klaim")
    private Double mKlaim;
    @SerializedName("pembayaran")
    private Double mPembayaran;
    @SerializedName("pinjaman")
    private Double mPinjaman;

    public Double getKlaim() {
        return mKlaim;
    }

    public void setKlaim(Double klaim) {
        mKlaim = klaim;
    }

    public Double getPinjaman() {
        return mPinjaman;
    }

    public void setPinjaman(Double pinjaman) {
        mPinjaman = pinjaman;
    }

    public Double getPembayaran() {
        return mPembayaran;
    }

    public void setPembayaran(Double pembayaran) {
        mPembayaran = pembayaran;
    }
}

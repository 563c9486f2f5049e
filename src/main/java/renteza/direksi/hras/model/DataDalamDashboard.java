/*
 * Holds one parsed dashboard response. Gson fills each field from the JSON key named in its
 * annotation, so a key missing from the payload leaves that field null. The getters and setters
 * only read and write the fields. They add no checks or defaults.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataDalamDashboard {

    @SerializedName("cuti")
    private Cuti mCuti;
    @SerializedName("employees")
    private List<EmployeeBirthdayDashboard> mEmployees;
    @SerializedName("gaji")
    private Gaji mGaji;
    @SerializedName("lembur")
    private Lembur mLembur;
    @SerializedName("news")
    private News mNews;
    @SerializedName("pengajuan")
    private Pengajuan mPengajuan;
    @SerializedName("surat")
    private Surat mSurat;
    @SerializedName("totalTerlambat")
    private Double mTotalTerlambat;

    /**
     * Returns the stored list itself rather than a copy, so a caller that edits it changes this
     * object's state.
     */
    public List<EmployeeBirthdayDashboard> getEmployees() {
        return mEmployees;
    }

    public void setEmployees(List<EmployeeBirthdayDashboard> employees) {
        mEmployees = employees;
    }

    public Cuti getCuti() {
        return mCuti;
    }

    public void setCuti(Cuti cuti) {
        mCuti = cuti;
    }

    public Gaji getGaji() {
        return mGaji;
    }

    public void setGaji(Gaji gaji) {
        mGaji = gaji;
    }

    public Lembur getLembur() {
        return mLembur;
    }

    public void setLembur(Lembur lembur) {
        mLembur = lembur;
    }

    public News getNews() {
        return mNews;
    }

    public void setNews(News news) {
        mNews = news;
    }

    public Pengajuan getPengajuan() {
        return mPengajuan;
    }

    public void setPengajuan(Pengajuan pengajuan) {
        mPengajuan = pengajuan;
    }

    public Surat getSurat() {
        return mSurat;
    }

    public void setSurat(Surat surat) {
        mSurat = surat;
    }

    public Double getTotalTerlambat() {
        return mTotalTerlambat;
    }

    public void setTotalTerlambat(Double totalTerlambat) {
        mTotalTerlambat = totalTerlambat;
    }

}

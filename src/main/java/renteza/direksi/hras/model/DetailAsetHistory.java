/*
 * Three strings, date, name and note, that Gson fills from JSON for one asset history step. The
 * date stays an unparsed String.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One step of an asset's history.
 */
public class DetailAsetHistory {

    @SerializedName("date")
    private String mDate;
    @SerializedName("name")
    private String mName;
    @SerializedName("note")
    private String mNote;

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }
}

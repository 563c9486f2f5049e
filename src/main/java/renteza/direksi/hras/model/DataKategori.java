/*
 * Holds a name, a note and an ID read from the name, note and reprimandCategoryID keys; every
 * field has a setter, so a caller can also fill an instance by hand.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One reprimand category.
 */
public class DataKategori {

    @SerializedName("name")
    private String mName;
    @SerializedName("note")
    private String mNote;
    /**
     * Boxed Long, so null stands for a missing ID.
     */
    @SerializedName("reprimandCategoryID")
    private Long mReprimandCategoryID;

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

    public Long getReprimandCategoryID() {
        return mReprimandCategoryID;
    }

    public void setReprimandCategoryID(Long reprimandCategoryID) {
        mReprimandCategoryID = reprimandCategoryID;
    }
}

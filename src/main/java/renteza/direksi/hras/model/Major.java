/*
 * Pairs a study major's Long id with its name, filled by Gson from JSON. MEmployeeShare extends it
 * without adding any keys.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * A study major, nested in an education row.
 */
public class Major {

    @SerializedName("majorID")
    private Long mMajorID;
    @SerializedName("name")
    private String mName;

    public Long getMajorID() {
        return mMajorID;
    }

    public void setMajorID(Long majorID) {
        mMajorID = majorID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}

/*
 * Pairs an education level's Long id with its name, as Gson reads them from JSON. The id is null
 * when its key is missing.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * An education level, nested in an education row.
 */
public class EducationLevel {

    @SerializedName("educationLevelID")
    private Long mEducationLevelID;
    @SerializedName("name")
    private String mName;

    public Long getEducationLevelID() {
        return mEducationLevelID;
    }

    public void setEducationLevelID(Long educationLevelID) {
        mEducationLevelID = educationLevelID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}

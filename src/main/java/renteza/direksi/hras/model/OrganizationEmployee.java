/*
 * Holds a single name string that Gson reads from JSON; it has no setter.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class OrganizationEmployee {
    @SerializedName("name")
    private String mName;

    public String getName() {
        return mName;
    }
}

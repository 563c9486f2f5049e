/*
 * Holds the single dayOffID that Gson reads from JSON. It is a primitive int, so an absent key
 * leaves 0, not null.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataCreateDayyOff {
    @Expose
    @SerializedName("dayOffID")
    private int dayOffID;

    public void setDayOffID(int dayOffID) {
        this.dayOffID = dayOffID;
    }

    public int getDayOffID() {
        return dayOffID;
    }
}

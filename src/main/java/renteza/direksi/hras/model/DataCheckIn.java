/*
 * Carries a status, a result text, a date-time string and an attendance ID, each read by Gson from
 * the JSON key in its annotation, and exposes getters only.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataCheckIn {
    @SerializedName("status")
    private String mStatus;
    @SerializedName("result")
    private String mResult;
    @SerializedName("dateTime")
    private String mDateTime;
    /**
     * Boxed Long, so a missing or null attendanceID reads as null rather than zero.
     */
    @SerializedName("attendanceID")
    private Long mAttendanceID;

    public String getStatus() {
        return mStatus;
    }

    public String getResult() {
        return mResult;
    }

    public String getDateTime() {
        return mDateTime;
    }

    public Long getAttendanceID() {
        return mAttendanceID;
    }
}

/*
 * Carries a date-time string, an inOut value, approval text, an isMobileApp flag and approver text
 * read by Gson, with getters only.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataLastSummaryAttendance {
    @SerializedName("dateTime")
    private String mDateTime;
    @SerializedName("inOut")
    private String mInOut;
    @SerializedName("isApproved")
    private String mIsApproved;
    /**
     * Primitive, so a missing or null isMobileApp reads as false rather than null.
     */
    @SerializedName("isMobileApp")
    private boolean mIsMobileApp;
    @SerializedName("approver")
    private String mApprover;

    public String getDateTime() {
        return mDateTime;
    }

    public String getInOut() {
        return mInOut;
    }

    public String getIsApproved() {
        return mIsApproved;
    }

    public boolean isIsMobileApp() {
        return mIsMobileApp;
    }

    public String getApprover() {
        return mApprover;
    }
}

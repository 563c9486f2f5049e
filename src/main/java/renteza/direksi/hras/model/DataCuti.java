/*
 * Carries one record with start and end strings, a day count, a note, a path and approval details,
 * filled by Gson from JSON. The employee, organization, constanta and approver keys each parse
 * through their own class, so any change in the shape of those JSON parts must be matched there.
 * Only dayOffID has a setter; every other value is read-only once parsed.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class DataCuti {
    /**
     * Boxed Long: stays null when the key is absent, and setDayOffID lets a caller put an ID on an
     * instance that Gson did not fill.
     */
    @SerializedName("dayOffID")
    private Long mDayOffID;
    @SerializedName("employee")
    private Employee mEmployee;
    @SerializedName("organization")
    private OrganizationEmployee mOrganization;
    @SerializedName("constanta")
    private DataConstanta mConstanta;
    @SerializedName("start")
    private String mStart;
    @SerializedName("end")
    private String mEnd;
    /**
     * Taken as sent; nothing here computes it from start and end, so the three values are not kept
     * in step.
     */
    @SerializedName("howManyDays")
    private Long mHowManyDays;
    @SerializedName("note")
    private String mNote;
    @SerializedName("path")
    private String mPath;
    /**
     * Boxed Boolean with three states: true, false, or null when isApproved is missing or null.
     */
    @SerializedName("isApproved")
    private Boolean mIsApproved;
    @SerializedName("approverID")
    private String mApproverID;
    @SerializedName("approver")
    private DataDetailCutiApprover mApprover;
    @SerializedName("dateApproved")
    private String mDateApproved;
    @SerializedName("comment")
    private String mComment;
    @SerializedName("dateCreated")
    private String mDateCreated;

    public Long getDayOffID() {
        return mDayOffID;
    }

    public void setDayOffID(Long dayOffID) {
        mDayOffID = dayOffID;
    }

    public Employee getEmployee() {
        return mEmployee;
    }

    public OrganizationEmployee getOrganization() {
        return mOrganization;
    }

    public DataConstanta getConstanta() {
        return mConstanta;
    }

    public String getStart() {
        return mStart;
    }

    public String getEnd() {
        return mEnd;
    }

    public Long getHowManyDays() {
        return mHowManyDays;
    }

    public String getNote() {
        return mNote;
    }

    public String getPath() {
        return mPath;
    }

    public Boolean getIsApproved() {
        return mIsApproved;
    }

    public String getApproverID() {
        return mApproverID;
    }

    public DataDetailCutiApprover getApprover() {
        return mApprover;
    }

    public String getDateApproved() {
        return mDateApproved;
    }

    public String getComment() {
        return mComment;
    }

    public String getDateCreated() {
        return mDateCreated;
    }
}

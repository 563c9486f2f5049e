package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * Holds ten permission flags, each a boxed Boolean bound to its own JSON key. A flag missing from
 * the payload stays null rather than false. The class only stores the flags and enforces none of
 * them.
 */
public class Permissions {
    /**
     * The five approve flags cover day off, loan, overtime, reimbursement and attendance requests.
     * Check each one with Boolean.TRUE.equals(...) so that null counts as no permission instead of
     * throwing on unboxing.
     */
    @SerializedName("canApproveDayOff")
    private Boolean mCanApproveDayOff;
    @SerializedName("canApproveLoan")
    private Boolean mCanApproveLoan;
    @SerializedName("canApproveOvertime")
    private Boolean mCanApproveOvertime;
    @SerializedName("canApproveReimbursement")
    private Boolean mCanApproveReimbursement;
    @SerializedName("canApproveRequestAttendance")
    private Boolean mCanApproveRequestAttendance;
    /**
     * Issuing a reprimand is a separate flag from the approve and view groups.
     */
    @SerializedName("canIssueReprimand")
    private Boolean mCanIssueReprimand;
    /**
     * The four view flags cover activity, asset, attendance and task. Like the others, each is
     * null when its key is absent.
     */
    @SerializedName("canViewActivity")
    private Boolean mCanViewActivity;
    @SerializedName("canViewAsset")
    private Boolean mCanViewAsset;
    @SerializedName("canViewAttendance")
    private Boolean mCanViewAttendance;
    @SerializedName("canViewTask")
    private Boolean mCanViewTask;

    public Boolean getCanApproveDayOff() {
        return mCanApproveDayOff;
    }

    public void setCanApproveDayOff(Boolean canApproveDayOff) {
        mCanApproveDayOff = canApproveDayOff;
    }

    public Boolean getCanApproveLoan() {
        return mCanApproveLoan;
    }

    public void setCanApproveLoan(Boolean canApproveLoan) {
        mCanApproveLoan = canApproveLoan;
    }

    public Boolean getCanApproveOvertime() {
        return mCanApproveOvertime;
    }

    public void setCanApproveOvertime(Boolean canApproveOvertime) {
        mCanApproveOvertime = canApproveOvertime;
    }

    public Boolean getCanApproveReimbursement() {
        return mCanApproveReimbursement;
    }

    public void setCanApproveReimbursement(Boolean canApproveReimbursement) {
        mCanApproveReimbursement = canApproveReimbursement;
    }

    public Boolean getCanApproveRequestAttendance() {
        return mCanApproveRequestAttendance;
    }

    public void setCanApproveRequestAttendance(Boolean canApproveRequestAttendance) {
        mCanApproveRequestAttendance = canApproveRequestAttendance;
    }

    public Boolean getCanIssueReprimand() {
        return mCanIssueReprimand;
    }

    public void setCanIssueReprimand(Boolean canIssueReprimand) {
        mCanIssueReprimand = canIssueReprimand;
    }

    public Boolean getCanViewActivity() {
        return mCanViewActivity;
    }

    public void setCanViewActivity(Boolean canViewActivity) {
        mCanViewActivity = canViewActivity;
    }

    public Boolean getCanViewAsset() {
        return mCanViewAsset;
    }

    public void setCanViewAsset(Boolean canViewAsset) {
        mCanViewAsset = canViewAsset;
    }

    public Boolean getCanViewAttendance() {
        return mCanViewAttendance;
    }

    public void setCanViewAttendance(Boolean canViewAttendance) {
        mCanViewAttendance = canViewAttendance;
    }

    public Boolean getCanViewTask() {
        return mCanViewTask;
    }

    public void setCanViewTask(Boolean canViewTask) {
        mCanViewTask = canViewTask;
    }
}

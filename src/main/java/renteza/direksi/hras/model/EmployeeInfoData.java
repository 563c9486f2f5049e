/*
 * Groups four lists of employee info (memberships, general rules, working hours, organization
 * rules) with a status string, as decoded by Gson from the annotated keys.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmployeeInfoData {

    /**
     * When a list key is missing or null in the JSON, its field stays null rather than becoming an
     * empty list, so callers iterating any of these lists must null-check first.
     */
    @SerializedName("membership")
    private List<EmployeeInfoMembership> mMembership;
    /**
     * The Java field is mRules but the JSON key is "generalRules". Renaming the field does not
     * change decoding as long as the annotation stays.
     */
    @SerializedName("generalRules")
    private List<EmployeeInfoGeneralRule> mRules;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("workingHour")
    private List<EmployeeInfoWorkingHour> mWorkingHour;
    @SerializedName("orgRules")
    private List<EmployeeInfoOrganizationRule> mOrgRules;

    public List<EmployeeInfoMembership> getMembership() {
        return mMembership;
    }

    public void setMembership(List<EmployeeInfoMembership> membership) {
        mMembership = membership;
    }

    public List<EmployeeInfoGeneralRule> getRules() {
        return mRules;
    }

    public void setRules(List<EmployeeInfoGeneralRule> rules) {
        mRules = rules;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public List<EmployeeInfoWorkingHour> getWorkingHour() {
        return mWorkingHour;
    }

    public void setWorkingHour(List<EmployeeInfoWorkingHour> workingHour) {
        mWorkingHour = workingHour;
    }

    public List<EmployeeInfoOrganizationRule> getOrgRules() {
        return mOrgRules;
    }

    public void setOrgRules(List<EmployeeInfoOrganizationRule> orgRules) {
        mOrgRules = orgRules;
    }
}

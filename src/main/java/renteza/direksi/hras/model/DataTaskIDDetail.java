/*
 * Groups one task's full detail as Gson reads it from JSON. The header is a DataTask, detail holds
 * the task's lines as DataTaskIDDetailItem, and creator and employees hold DataEmployee entries.
 * Each line's taskHeaderID points back to the header's id.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One task with its lines, its creator, its assignees and their organization name.
 */
public class DataTaskIDDetail {

    /**
     * Parsed from a JSON array, so it is a list that may be empty or null; check it before
     * indexing.
     */
    @SerializedName("creator")
    private List<DataEmployee> mCreator;
    @SerializedName("detail")
    private List<DataTaskIDDetailItem> mDetail;
    @SerializedName("employees")
    private List<DataEmployee> mEmployees;
    @SerializedName("header")
    private DataTask mHeader;
    /**
     * A single String, not a list, even though the key is plural.
     */
    @SerializedName("organizations")
    private String mOrganizations;

    public List<DataEmployee> getCreator() {
        return mCreator;
    }

    public void setCreator(List<DataEmployee> creator) {
        mCreator = creator;
    }

    public List<DataTaskIDDetailItem> getDetail() {
        return mDetail;
    }

    public void setDetail(List<DataTaskIDDetailItem> detail) {
        mDetail = detail;
    }

    public List<DataEmployee> getEmployees() {
        return mEmployees;
    }

    public void setEmployees(List<DataEmployee> employees) {
        mEmployees = employees;
    }

    public DataTask getHeader() {
        return mHeader;
    }

    public void setHeader(DataTask header) {
        mHeader = header;
    }

    public String getOrganizations() {
        return mOrganizations;
    }

    public void setOrganizations(String organizations) {
        mOrganizations = organizations;
    }
}

package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One general rule that applies to an employee.
 */
public class EmployeeInfoGeneralRule {

    @SerializedName("permission")
    private String mPermission;

    public String getPermission() {
        return mPermission;
    }

    public void setPermission(String permission) {
        mPermission = permission;
    }
}

/*
 * Holds one relative record read by Gson: address, dob, the employee's ID, the record's own ID,
 * gender, name, phone and relationship, each with a getter and a setter. Every value except the
 * two IDs stays a string as sent, so no format check runs on any of them during parsing.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One relative of an employee.
 */
public class DataRelativeEmploye {

    @SerializedName("address")
    private String mAddress;
    /**
     * Kept as raw text; a caller needing another type must convert it and handle null when the key
     * is missing.
     */
    @SerializedName("dob")
    private String mDob;
    @SerializedName("employeeID")
    private Long mEmployeeID;
    /**
     * The record's own ID, apart from employeeID; a quoted numeric string such as "42" is also
     * read as a Long.
     */
    @SerializedName("employeeRelativeID")
    private Long mEmployeeRelativeID;
    @SerializedName("gender")
    private String mGender;
    @SerializedName("name")
    private String mName;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("relationship")
    private String mRelationship;

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getDob() {
        return mDob;
    }

    public void setDob(String dob) {
        mDob = dob;
    }

    public Long getEmployeeID() {
        return mEmployeeID;
    }

    public void setEmployeeID(Long employeeID) {
        mEmployeeID = employeeID;
    }

    public Long getEmployeeRelativeID() {
        return mEmployeeRelativeID;
    }

    public void setEmployeeRelativeID(Long employeeRelativeID) {
        mEmployeeRelativeID = employeeRelativeID;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public String getRelationship() {
        return mRelationship;
    }

    public void setRelationship(String relationship) {
        mRelationship = relationship;
    }
}

/*
 * Filled through setters and serialized by Gson; each field maps to its annotated key, so
 * "deviceID" keeps that exact casing in the body.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the login request; deviceID is the push token of the device.
 */
public class User {
    @SerializedName("email")
    private String mEmail;
    /**
     * The password is kept as the plain string set here and goes into the JSON unchanged.
     */
    @SerializedName("password")
    private String mPassword;
    @SerializedName("deviceID")
    private String mDeviceID;

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public void setDeviceID(String deviceID) {
        mDeviceID = deviceID;
    }
}

/*
 * Gson fills errCode, errMessage, the signed-in user under "data" and the token string from the
 * login reply, and the setters let code overwrite each field after parsing.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * Login response. token is the whole Authorization header value the app stores and sends.
 */
public class ResponseLoginPengguna {
    /**
     * errCode is a boxed Long that stays null when the key is absent, so compare it with equals()
     * or check it for null before unboxing.
     */
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;
    @SerializedName("data")
    private Pengguna mData;
    @SerializedName("token")
    private String mToken;

    public Long getErrCode() {
        return mErrCode;
    }

    public void setErrCode(Long errCode) {
        mErrCode = errCode;
    }

    public String getErrMessage() {
        return mErrMessage;
    }

    public void setErrMessage(String errMessage) {
        mErrMessage = errMessage;
    }

    public Pengguna getData() {
        return mData;
    }

    public void setData(Pengguna data) {
        mData = data;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }
}

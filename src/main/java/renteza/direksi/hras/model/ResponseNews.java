/*
 * Gson fills the news list, errCode and errMessage from one page reply. The field behind "data" is
 * named mData2, and Gson binds it through the annotation, so renaming the field leaves the mapping
 * intact.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response envelope of a news list page. The list under "data" is read through getData2().
 */
public class ResponseNews {

    @SerializedName("data")
    private List<DataNews> mData2;
    /**
     * errCode is a boxed Long and stays null when the reply lacks it.
     */
    @SerializedName("errCode")
    private Long mErrCode;
    @SerializedName("errMessage")
    private String mErrMessage;

    public List<DataNews> getData2() {
        return mData2;
    }

    public void setData2(List<DataNews> data2) {
        mData2 = data2;
    }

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
}

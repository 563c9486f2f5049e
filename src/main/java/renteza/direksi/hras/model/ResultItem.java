/*
 * Gson fills fileName and filePath for each entry of ResponseSnap's result list; the two strings
 * are kept as sent, and the setters can overwrite them.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One file of the snap server's list.
 */
public class ResultItem {

    @SerializedName("fileName")
    private String mFileName;
    @SerializedName("filePath")
    private String mFilePath;

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }
}

package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One line of a new task, sent in the detail list of PostTask.
 */
public class StringClass {

    @SerializedName("string")
    private String mString;

    public StringClass(String string) {
        mString = string;
    }

    public String getString() {
        return mString;
    }

    public void setString(String string) {
        mString = string;
    }
}

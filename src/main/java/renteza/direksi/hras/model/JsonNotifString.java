/*
 * Read-only notification payload with the same keys as JsonNotif, but with body as a String. Gson
 * fills it through reflection, since it has no setters. Every field is null when its key is
 * missing.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class JsonNotifString {
    @SerializedName("body")
    private String mBody;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("click_action")
    private String mClickAction;
    @SerializedName("icon")
    private String mIcon;
    @SerializedName("sound")
    private String mSound;
    @SerializedName("show_in_foreground")
    private Boolean mShowInForeground;

    public String getBody() {
        return mBody;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getClickAction() {
        return mClickAction;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getSound() {
        return mSound;
    }

    public Boolean getShowInForeground() {
        return mShowInForeground;
    }
}

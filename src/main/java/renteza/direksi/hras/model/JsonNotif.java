/*
 * Notification payload whose snake_case keys come from the @SerializedName annotations. The body
 * here is an Integer, unlike the String body in JsonNotifString. The icon, sound and
 * show_in_foreground fields have setters but no getters, so their values only travel out through
 * serialization.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class JsonNotif {
    /**
     * Integer body, so JSON carrying a text body for this key fails to parse into this class.
     */
    @SerializedName("body")
    private Integer mBody;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("click_action")
    private String mClickAction;
    /**
     * These three fields are write-only in Java and can be read back only from the serialized
     * JSON.
     */
    @SerializedName("icon")
    private String mIcon;
    @SerializedName("sound")
    private String mSound;
    @SerializedName("show_in_foreground")
    private Boolean mShowInForeground;

    public Integer getBody() {
        return mBody;
    }

    public void setBody(Integer body) {
        mBody = body;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getClickAction() {
        return mClickAction;
    }

    public void setClickAction(String clickAction) {
        mClickAction = clickAction;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public void setSound(String sound) {
        mSound = sound;
    }

    public void setShowInForeground(Boolean showInForeground) {
        mShowInForeground = showInForeground;
    }
}

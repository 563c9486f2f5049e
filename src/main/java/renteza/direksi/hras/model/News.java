/*
 * Read-only title and text pair that Gson fills from JSON. The class has getters but no setters.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

public class News {
    @SerializedName("title")
    private String mTitle;
    @SerializedName("news")
    private String mNews;

    public String getTitle() {
        return mTitle;
    }

    public String getNews() {
        return mNews;
    }
}

/*
 * Holds one article's ID, date string, body text, path and title, each read by Gson from the key
 * in its annotation; every field also has a setter, and DataNews reuses all of them by extending
 * this class.
 */
package renteza.direksi.hras.model;

import com.google.gson.annotations.SerializedName;

/**
 * One news article; path is relative to the base URL.
 */
public class DataDetailNews {

    @SerializedName("articleID")
    private Long mArticleID;
    @SerializedName("date")
    private String mDate;
    /**
     * The body sits under the news key; the field can be renamed freely, but the annotation value
     * must keep matching the JSON.
     */
    @SerializedName("news")
    private String mNews;
    @SerializedName("path")
    private String mPath;
    @SerializedName("title")
    private String mTitle;

    public Long getArticleID() {
        return mArticleID;
    }

    public void setArticleID(Long articleID) {
        mArticleID = articleID;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getNews() {
        return mNews;
    }

    public void setNews(String news) {
        mNews = news;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}

/*
 * Holds one search hit. Text, query and boxes are fixed at construction, while subtitle, page
 * number and thumbnail are filled in later through setters.
 */
package search;

import android.graphics.Rect;
import android.net.Uri;

/**
 * One match of a text search in an issue: the text around it (matches may be wrapped in
 * "<mark>" tags), the page it is on, the word boxes to highlight there and the page's thumbnail.
 */
public class SearchResult {

    private final String text;
    private String subtitle;
    private final String query;
    private final Rect[] rects;
    /**
     * Stays 0 until setPageNumber is called.
     */
    private int pageNumber;
    private Uri thumbnailUri;

    /**
     * @param text     the text around the match
     * @param subtitle a second line for the result, may be null
     * @param query    the searched words ("" when the text marks the matches itself)
     * @param rects    the boxes of the matched words on the page, in page coordinates
     */
    public SearchResult(String text, String subtitle, String query, Rect[] rects) {
        // Null text and query become empty strings and null boxes an empty array, so those three
        // getters never return null. The subtitle may stay null.
        this.text = text != null ? text : "";
        this.subtitle = subtitle;
        this.query = query != null ? query : "";
        this.rects = rects != null ? rects : new Rect[0];
    }

    public String getText() {
        return text;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getQuery() {
        return query;
    }

    public Rect[] getRects() {
        // Returns the stored array itself, so changes to its elements show in this result.
        return rects;
    }

    /**
     * The 1-based page of the match.
     */
    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(Uri thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    /**
     * Sets the same field as setThumbnailUri.
     */
    public void setImageUri(Uri uri) {
        setThumbnailUri(uri);
    }
}

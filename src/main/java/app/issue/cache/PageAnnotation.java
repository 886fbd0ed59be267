/*
 * Describes a tappable area on a page: its bounds, link, labels and display flags. The media URL
 * is rewritten at construction and classified by FileUtils as video, gallery or audio. isMedia
 * also accepts a category that names gallery or video. Equality compares toString output.
 */
package app.issue.cache;

import android.graphics.Rect;

import com.ralsavia.reader.util.FileUtils;

import app.config.Gravity;
import app.text.StringUtils;

public final class PageAnnotation {
    final String baseUrl = "http://videos.example/videochannel/file/";
    private final Rect bounds;
    private final String caption;
    private final String category;
    private final int index;
    private final String label;
    private final Gravity media;
    private final String mediaUrl;
    private final String source;
    private final String title;
    private boolean visible = true;
    private boolean highlighted = false;

    public PageAnnotation(Rect bounds, String url, String source, String caption, String category, String label, int index, boolean visible, boolean featured, Gravity media, String title) {
        this.bounds = bounds;
        this.index = index;
        this.mediaUrl = resolveMediaUrl(url);
        this.source = source;
        this.caption = caption;
        this.category = category;
        this.visible = visible;
        this.media = media;
        this.label = label;
        this.highlighted = featured;
        this.title = title;
    }

    // Rewrites ".mpv" links on the video host to their ".mp4" form.
    private String resolveMediaUrl(String mediaUrl) {
        // URLs that are null, on another host or with another extension are returned unchanged.
        if (mediaUrl == null || !mediaUrl.startsWith(this.baseUrl) || !mediaUrl.endsWith(".mpv")) {
            return mediaUrl;
        }
        return String.format("%s%s.mp4", mediaUrl.substring(0, 48), mediaUrl.substring(mediaUrl.lastIndexOf("/") + 1, mediaUrl.length() - 4));
    }

    public String getMediaType() {
        // The checks run in the order video, gallery, audio, so a URL that matches more than one
        // gets the first. No match gives an empty string.
        return FileUtils.isVideo(this.mediaUrl) ? "video" : FileUtils.isGallery(this.mediaUrl) ? "gallery" : FileUtils.isAudio(this.mediaUrl) ? "audio" : "";
    }

    public Rect getBounds() {
        return this.bounds;
    }

    public String getTitle() {
        return this.title;
    }

    public String getCategory() {
        return this.category;
    }

    /**
     * The kind of area ("highlight", "search", "selection", "note" or the feed's type), kept as
     * the category.
     */
    public String getContentType() {
        return this.category;
    }

    public Gravity getMedia() {
        return this.media;
    }

    public int getIndex() {
        return this.index;
    }

    public String getLabel() {
        return this.label;
    }

    public String getMediaUrl() {
        return this.mediaUrl;
    }

    public boolean hasSource() {
        return !StringUtils.isEmpty(this.source);
    }

    public boolean isArticle() {
        // This is a substring match, so any category containing "article" counts.
        return this.category != null && this.category.contains("article");
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isMedia() {
        // True if the URL is video or gallery, or if the category mentions gallery or video.
        // Unlike getMediaType, an audio URL alone does not count.
        return ((this.mediaUrl != null && (FileUtils.isVideo(this.mediaUrl) || FileUtils.isGallery(this.mediaUrl))) || (this.category != null && (this.category.contains("gallery") || this.category.contains("video") || this.category.contains("onlinevideo")))) ? true : false;
    }

    public boolean isHighlighted() {
        return this.highlighted;
    }

    @Override
    public String toString() {
        return "PPAnnotation - V='" + this.bounds.toString() + "' U='" + this.mediaUrl + "' M='" + this.category + "' T='" + this.caption + "'";
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with the toString-based equals below; every instance
        // shares one hash bucket.
        return 1;
    }

    @Override
    public boolean equals(Object obj) {
        // Two annotations are equal when their toString output matches. That output covers only
        // bounds, media URL, category and caption, so index, label, title and the flags are
        // ignored.
        return super.equals(obj) ? true : !(obj instanceof PageAnnotation) || !obj.toString().equals(toString()) ? false : true;
    }
}

/*
 * Describes one bookmark, built by the reader for a page, built from a home-tab row, or read back
 * by BookmarkStore from JSON; toJson and fromJson are the store's round trip. Each constructor
 * derives the fields it is not given from the url's path segments. Equality compares page, issue
 * id and publication id ignoring case, and falls back to the url when the issue id is null; the
 * store's contains, indexOf and remove depend on it. Only favorite can change after construction.
 */
package bookmarks;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A bookmarked page of an issue (made in the reader), or a bookmarked issue (shown on the home
 * bookmarks tab). Two bookmarks are the same when they mark the same page of the same issue.
 */
public class Bookmark {

    private final String url;
    private final String publicationId;
    private final String issueId;
    private final int page;
    private final String title;
    private final String excerpt;
    private final String image;
    private final String subtitle;
    private final String description;
    private final boolean landscape;
    private final String coverUrl;
    private final String date;
    private boolean favorite;

    /**
     * A page bookmark made in the reader.
     *
     * @param url           the issue's URL ("publicationId/issueId[/page]" path)
     * @param issueId       the issue's id
     * @param page          the 0-based page
     * @param image         the page's thumbnail
     * @param subtitle      the page's text
     * @param description   the issue's title
     */
    public Bookmark(String url, String issueId, int page, String title, String excerpt, String image,
                    String subtitle, String description, boolean landscape) {
        this.url = url;
        this.publicationId = segment(url, 0);
        this.issueId = issueId;
        this.page = page;
        this.title = title;
        this.excerpt = excerpt;
        this.image = image;
        this.subtitle = subtitle;
        this.description = description;
        this.landscape = landscape;
        // The thumbnail doubles as the cover, and a reader bookmark starts as a favorite with no
        // date.
        this.coverUrl = image;
        this.date = null;
        this.favorite = true;
    }

    /**
     * A bookmark's row of the home bookmarks tab, from its URL ("publicationId/issueId/page").
     */
    public Bookmark(String url, String publicationId, String title, String coverUrl, String date) {
        this.url = url;
        this.publicationId = publicationId;
        this.issueId = segment(url, 1);
        // Needs a third path segment: "a/b/7" gives page 7, while a url with fewer segments passes
        // null to parseInt, which throws NumberFormatException.
        this.page = Integer.parseInt(segment(url, 2));
        this.title = title;
        this.excerpt = null;
        this.image = coverUrl;
        this.subtitle = null;
        this.description = null;
        this.landscape = false;
        this.coverUrl = coverUrl;
        this.date = date;
        this.favorite = true;
    }

    private Bookmark(JSONObject json) {
        // Missing strings come back as null, missing page as 0, landscape as false and favorite as
        // true.
        url = json.optString("url", null);
        publicationId = json.optString("publicationId", null);
        issueId = json.optString("issueId", null);
        page = json.optInt("page");
        title = json.optString("title", null);
        excerpt = json.optString("excerpt", null);
        image = json.optString("image", null);
        subtitle = json.optString("subtitle", null);
        description = json.optString("description", null);
        landscape = json.optBoolean("landscape");
        coverUrl = json.optString("coverUrl", null);
        date = json.optString("date", null);
        favorite = json.optBoolean("favorite", true);
    }

    private static String segment(String url, int index) {
        if (url == null) {
            return null;
        }
        List<String> segments = Uri.parse(url).getPathSegments();
        // An index past the last segment gives null rather than throwing.
        return segments.size() > index ? segments.get(index) : null;
    }

    /**
     * The key of a page of a book: "book/issue/page" plus the suffix, and "-preview" for a preview.
     */
    public static String buildKey(String book, String issue, int page, String suffix, boolean preview) {
        // E.g. ("b", "i", 3, null, true) gives "b/i/3-preview"; a null suffix adds nothing.
        return book + "/" + issue + "/" + page + (suffix != null ? suffix : "") + (preview ? "-preview" : "");
    }

    /**
     * The bookmark query of an issue: its URL with its id, key, title and preview flag as
     * parameters.
     */
    public static String buildQuery(String issueUrl, String issueId, String issueKey, String title, boolean preview) {
        // A null issue url starts from an empty Uri. Parameters follow in the order appended, and
        // preview is always present, e.g. ("x", "7", null, null, false) gives
        // "x?issueId=7&preview=0".
        Uri.Builder builder = Uri.parse(issueUrl != null ? issueUrl : "").buildUpon();
        if (issueId != null) {
            builder.appendQueryParameter("issueId", issueId);
        }
        if (issueKey != null) {
            builder.appendQueryParameter("issueKey", issueKey);
        }
        if (title != null) {
            builder.appendQueryParameter("title", title);
        }
        builder.appendQueryParameter("preview", preview ? "1" : "0");
        return builder.build().toString();
    }

    /**
     * Android's JSONObject.put removes a key whose value is null, so null fields are missing from
     * the stored object and read back as null.
     */
    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("url", url);
        json.put("publicationId", publicationId);
        json.put("issueId", issueId);
        json.put("page", page);
        json.put("title", title);
        json.put("excerpt", excerpt);
        json.put("image", image);
        json.put("subtitle", subtitle);
        json.put("description", description);
        json.put("landscape", landscape);
        json.put("coverUrl", coverUrl);
        json.put("date", date);
        json.put("favorite", favorite);
        return json;
    }

    static Bookmark fromJson(JSONObject json) {
        return new Bookmark(json);
    }

    public String getUrl() {
        return url;
    }

    public String getPublicationId() {
        return publicationId;
    }

    public String getIssueId() {
        return issueId;
    }

    public int getPage() {
        return page;
    }

    public String getTitle() {
        return title;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getImage() {
        return image;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDate() {
        return date;
    }

    /**
     * The kind of reader the issue opens in, from its URL's scheme ("hpub", "pdf", "folio"),
     * else "none".
     */
    public String getArchiveType() {
        String scheme = url != null ? Uri.parse(url).getScheme() : null;
        if (scheme != null && (scheme.equalsIgnoreCase("hpub") || scheme.equalsIgnoreCase("pdf")
                || scheme.equalsIgnoreCase("folio"))) {
            return scheme.toLowerCase();
        }
        return "none";
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Bookmark)) {
            return false;
        }
        Bookmark bookmark = (Bookmark) other;
        // Strings compare ignoring case; the url matters only when the issue id is null, so two
        // such bookmarks on the same page are equal only if their urls match.
        return page == bookmark.page && same(issueId, bookmark.issueId) && same(publicationId, bookmark.publicationId)
                && (issueId != null || same(url, bookmark.url));
    }

    @Override
    public int hashCode() {
        // Built only from issue id and page, both of which equals compares, so equal bookmarks
        // share a hash; a null issue id hashes to just the page.
        return (issueId != null ? issueId.toLowerCase().hashCode() : 0) * 31 + page;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}

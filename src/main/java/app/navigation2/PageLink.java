/*
 * Describes a navigation link with a name, title, subtitle, link text and URI, and derives a page
 * number from the URI when it is built. Only a URI with scheme newsreader and host read yields a
 * number, taken from its last path segment.
 */
package app.navigation2;

import android.net.Uri;

import app.log.Logger;
import app.text.StringUtils;

import java.util.List;

public class PageLink {
    private String title;
    private String link;
    private String uri;
    private int pageNumber = -1;
    private String name;
    private String subtitle;

    public PageLink(String name, String title, String subtitle, String link, String uri) {
        this.name = name;
        this.title = title;
        this.subtitle = subtitle;
        this.link = link;
        this.uri = uri;
        pageNumber = parsePageNumber(uri);
    }

    private int parsePageNumber(String uri) {
        // -1 is kept for an empty URI, a URI that is not a read link, or a last segment that is
        // not an integer.
        int pageNumber = -1;
        if (!StringUtils.isEmpty(uri)) {
            Uri link = Uri.parse(uri);
            if (isReadLink(link)) {
                List<String> segments = link.getPathSegments();
                try {
                    // A read uri with no path segments makes get(-1) throw
                    // IndexOutOfBoundsException, which is caught below.
                    pageNumber = Integer.parseInt(segments.get(segments.size() - 1));
                } catch (NumberFormatException | IndexOutOfBoundsException e) {
                    Logger.error("Failed to retrieve the page link: " + e.getMessage());
                }
            }
        }
        return pageNumber;
    }

    private boolean isReadLink(Uri uri) {
        // Scheme and host are null-checked first because a relative URI such as "page/3" has
        // neither.
        return (uri.getScheme() != null && uri.getScheme().equals("newsreader")) && (uri.getHost() != null && uri.getHost().equals("read"));
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }
}

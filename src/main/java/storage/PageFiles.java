/*
 * Static helpers for a book's stored pages: matching a page key against bookmark urls, and joining
 * a base folder with a relative path.
 */
package storage;

import java.io.File;

import bookmarks.Bookmark;
import bookmarks.BookmarkList;

/**
 * Lookups for the stored pages of a book: a page's file under the book's folder, and the bookmark
 * kept for a page key (Bookmark.buildKey).
 */
public final class PageFiles {

    private PageFiles() {
    }

    /**
     * The bookmark whose url is the page key, or null when the page has none.
     */
    public static Bookmark findBookmark(BookmarkList bookmarks, String key) {
        for (Bookmark bookmark : bookmarks) {
            // The call is key.equals, so a bookmark with a null url simply does not match, while a
            // null key throws. The first match in list order wins.
            if (key.equals(bookmark.getUrl())) {
                return bookmark;
            }
        }
        return null;
    }

    /**
     * The path of a content file, relative to the book's base folder.
     */
    public static String pagePath(String basePath, String filePath) {
        // File joins the two with the platform separator; for example "/books/a" and "p/1.jpg"
        // give "/books/a/p/1.jpg".
        return new File(basePath, filePath).getPath();
    }
}

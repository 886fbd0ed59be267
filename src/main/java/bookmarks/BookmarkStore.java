/*
 * Stores all bookmarks as one JSON array string under a single preference key and rebuilds the
 * list on every read, so callers always get a new copy. Every write replaces the whole array. add
 * and remove change the caller's list and save it as the full set, so that list must hold all
 * bookmarks, while updateBookmark reads the stored list itself. Matching goes through
 * Bookmark.equals.
 */
package bookmarks;

import android.content.Context;
import android.content.SharedPreferences;

import app.reader4.ReaderApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Keeps the app's bookmarks in its preferences, as one JSON array.
 */
public class BookmarkStore {

    private static final String PREFS_NAME = "reader_bookmarks";
    private static final String KEY = "bookmarks";

    private final Context context;

    public BookmarkStore() {
        // This form needs the reader application to exist already.
        this(ReaderApplication.getApp());
    }

    public BookmarkStore(Context context) {
        this.context = context.getApplicationContext();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved bookmarks (a new list on each call).
     */
    public BookmarkList getBookmarkList() {
        BookmarkList list = new BookmarkList();
        // An absent key or unreadable text gives an empty list; array entries that are not objects
        // are skipped.
        String saved = preferences().getString(KEY, null);
        if (saved != null) {
            try {
                JSONArray array = new JSONArray(saved);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        list.add(Bookmark.fromJson(item));
                    }
                }
            } catch (JSONException e) {
                // unreadable: no bookmarks
            }
        }
        return list;
    }

    public BookmarkList getBookmarks() {
        return getBookmarkList();
    }

    /**
     * The saved bookmarks of the given publications (all when none are given); the content types
     * are not kept with a bookmark and do not narrow the result.
     */
    public BookmarkList queryBookmarkList(List<String> publicationIds, List<String> contentTypes) {
        BookmarkList result = new BookmarkList();
        for (Bookmark bookmark : getBookmarkList()) {
            // A bookmark with a null publication id matches no filter entry, so it appears only
            // when no filter is given; filter ["P1"] keeps bookmarks of "p1".
            if (publicationIds == null || publicationIds.isEmpty() || containsIgnoreCase(publicationIds, bookmark.getPublicationId())) {
                result.add(bookmark);
            }
        }
        return result;
    }

    private static boolean containsIgnoreCase(List<String> values, String value) {
        for (String item : values) {
            if (item != null && item.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    public void saveBookmarks(List<Bookmark> bookmarks) {
        JSONArray array = new JSONArray();
        try {
            for (Bookmark bookmark : bookmarks) {
                array.put(bookmark.toJson());
            }
        } catch (JSONException e) {
            // A failed conversion stops the save before anything is written, so the stored array
            // stays as it was.
            throw new IllegalStateException(e);
        }
        preferences().edit().putString(KEY, array.toString()).apply();
    }

    /**
     * Adds the bookmark to the shown list (once) and saves the list.
     */
    public void add(Bookmark bookmark, BookmarkList bookmarks) {
        if (!bookmarks.contains(bookmark)) {
            bookmarks.add(bookmark);
        }
        // Saves even when the bookmark was already present.
        saveBookmarks(bookmarks);
    }

    public void remove(Bookmark bookmark, BookmarkList bookmarks) {
        // List.remove drops only the first equal bookmark.
        bookmarks.remove(bookmark);
        saveBookmarks(bookmarks);
    }

    /**
     * Saves the bookmark in place of the saved one it equals.
     */
    public void updateBookmark(Bookmark bookmark) {
        BookmarkList saved = getBookmarkList();
        // indexOf uses equals, so the new bookmark replaces the stored one for the same page and
        // issue even when other fields differ; with no match nothing is saved.
        int index = saved.indexOf(bookmark);
        if (index >= 0) {
            saved.set(index, bookmark);
            saveBookmarks(saved);
        }
    }
}

/*
 * Forwards each reader component to a single static ReaderNavigator, so components can register
 * without knowing its implementation. setNavigator must run before any dispatch call; until then
 * the field is null and every dispatch throws a NullPointerException. A later setNavigator
 * replaces the navigator for all calls that follow.
 */
package reader2;

import com.ralsavia.readers.BaseSelectionFragment;
import com.ralsavia.readers.bookmark.BookmarkAdapter;
import com.ralsavia.readers.bookmark.BookmarksFragment;
import com.ralsavia.readers.search.SearchFragment;

import app.reader.ReaderPanelController;

public class ReaderDispatcher {
    /**
     * Shared by every dispatch method and written only by setNavigator.
     */
    private static ReaderNavigator navigator;

    public static void dispatchReaderEvent(BaseSelectionFragment holder) {
        navigator.attachReaderEvent(holder);
    }

    public static void dispatchBookmarks(BookmarksFragment target) {
        navigator.attachBookmarks(target);
    }

    public static void dispatchBookmark(BookmarkAdapter target) {
        navigator.attachBookmark(target);
    }

    public static void dispatchSearch(SearchFragment target) {
        navigator.attachSearch(target);
    }

    public static void dispatchCollection(ReaderPanelController target) {
        navigator.attachCollection(target);
    }

    public static void dispatchEvent(DownloadPanelFragment target) {
        navigator.attachEvent(target);
    }

    public static void dispatchDisplay(ReaderWebViewClient target) {
        navigator.attachDisplay(target);
    }

    public static void registerReader(ReaderActivity target) {
        navigator.attachReader(target);
    }

    public static void setNavigator(ReaderNavigator navigator) {
        ReaderDispatcher.navigator = navigator;
    }
}

/*
 * Receives each reader component that ReaderDispatcher forwards, with one attach method per
 * component type. The implementation passed to ReaderDispatcher.setNavigator gets every call,
 * including each ReaderActivity from its onCreate.
 */
package reader2;

import com.ralsavia.readers.BaseSelectionFragment;
import com.ralsavia.readers.bookmark.BookmarkAdapter;
import com.ralsavia.readers.bookmark.BookmarksFragment;
import com.ralsavia.readers.search.SearchFragment;

import app.reader.ReaderPanelController;

public interface ReaderNavigator {
    void attachReaderEvent(BaseSelectionFragment target);

    void attachBookmarks(BookmarksFragment target);

    void attachBookmark(BookmarkAdapter target);

    void attachSearch(SearchFragment target);

    void attachCollection(ReaderPanelController target);

    void attachEvent(DownloadPanelFragment target);

    void attachDisplay(ReaderWebViewClient target);

    void attachReader(ReaderActivity target);
}

package com.ralsavia.readers.bookmark;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.ReaderTest;

import bookmarks.Bookmark;

import org.junit.Test;

/** Job 22: in the reader, the bookmark button of the bookmarks panel bookmarks the current page. */
public class ReaderBookmarksTest extends ReaderTest {

    @Test
    public void bookmarkButtonAddsCurrentPage() throws Exception {
        PPPdfReaderActivity reader = openReader("ralsavia://read/wein/2024-01/3", 3);
        BookmarksFragment bookmarks =
                (BookmarksFragment) reader.getSupportFragmentManager().findFragmentById(R.id.bookmarks);

        bookmarks.getView().findViewById(R.id.BOOKMARK_BUTTON).performClick();
        follow(reader, a -> true, 500);

        ListView list = bookmarks.getView().findViewById(R.id.BOOKMARKS_LIST);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(3, ((Bookmark) list.getAdapter().getItem(0)).getPage());
    }
}

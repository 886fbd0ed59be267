package com.ralsavia.readers.bookmark;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;

import bookmarks.Bookmark;

import org.junit.Test;

/** Job 22: in the reader, the bookmark button of the bookmarks panel bookmarks the current page. */
public class ReaderBookmarksTest extends AppTest {

    @Test
    public void bookmarkButtonAddsCurrentPage() throws Exception {
        PPPdfReaderActivity[] reader = new PPPdfReaderActivity[1];
        follow(launch("ralsavia://read/wein/2024-01/3"), a -> {
            if (a instanceof PPPdfReaderActivity) reader[0] = (PPPdfReaderActivity) a;
            return reader[0] != null && reader[0].getCurrentPage() == 3;
        }, 30000);
        BookmarksFragment bookmarks =
                (BookmarksFragment) reader[0].getSupportFragmentManager().findFragmentById(R.id.bookmarks);

        bookmarks.getView().findViewById(R.id.BOOKMARK_BUTTON).performClick();
        follow(reader[0], a -> true, 500);

        ListView list = bookmarks.getView().findViewById(R.id.BOOKMARKS_LIST);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(3, ((Bookmark) list.getAdapter().getItem(0)).getPage());
    }
}

/*
 * Opens issue 2024-01 at page 3 from a read link and bookmarks that page through the bookmarks
 * panel. It then checks the stored bookmark and the reader that tapping the bookmark opens.
 */
package com.ralsavia.readers.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.ReaderTest;

import bookmarks.Bookmark;

import org.junit.Test;

/**
 * In the reader, the toolbar's bookmarks button opens the bookmarks panel, whose bookmark
 * button bookmarks the current page; a tapped bookmark opens the issue at its page.
 */
public class ReaderBookmarksTest extends ReaderTest {

    @Test
    public void bookmarkButtonAddsCurrentPage() throws Exception {
        PPPdfReaderActivity reader = openReader("ralsavia://read/wein/2024-01/3", 3);

        tapToolbar(reader, "Lesezeichen");
        View panel = reader.findViewById(R.id.bookmarks);
        follow(reader, a -> panel.isShown(), 10000);
        assertTrue("the bookmarks panel shows", panel.isShown());

        panel.findViewById(R.id.BOOKMARK_BUTTON).performClick();
        ListView list = panel.findViewById(R.id.BOOKMARKS_LIST);
        // Waits until the list shows one row, the new bookmark, before its adapter is read.
        follow(reader, a -> list.getChildCount() == 1, 10000);
        assertEquals(1, list.getAdapter().getCount());
        // the page counted from 0, as the issue's pages are
        assertEquals(2, ((Bookmark) list.getAdapter().getItem(0)).getPage());

        // The latest reader before the tap, kept so that readerAfter can look for the one the tap
        // opens.
        PPPdfReaderActivity before = lastReader();
        list.getChildAt(0).performClick();
        PPPdfReaderActivity opened = readerAfter(before, reader, 3);
        assertNotNull("the bookmark opens the issue", opened);
        assertEquals("2024-01", opened.getIssueId());
        // The bookmark holding page 2 opens the reader at page 3, as the reader counts its current
        // page from 1.
        assertEquals(3, opened.getCurrentPage());
    }
}

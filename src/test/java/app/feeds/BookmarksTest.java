/*
 * Bookmarks page 3 of issue 2024-01 through the reader's toolbar and bookmark panel, then opens
 * the bookmarks screen with the openbookmarks link. That screen's list must hold exactly one row
 * naming the issue and page 3. Tapping the row must open a reader on page 3 of 2024-01.
 * bookmarksList picks the list of the screen the link opened, because the home's tab holds
 * another.
 */
package app.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.paperlitsp.ShadowPdfRenderer;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.ReaderTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A page bookmarked in the reader is listed on the home's bookmarks tab, which the
 * bookmarks link opens; a tap on it opens that page.
 */
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts have their real sizes
public class BookmarksTest extends ReaderTest {

    @Test
    public void readerBookmarkIsListedAndOpensItsPage() throws Exception {
        PPPdfReaderActivity reader = openReader("ralsavia://read/wein/2024-01/3", 3);
        tapToolbar(reader, "Lesezeichen");
        View panel = reader.findViewById(R.id.bookmarks);
        // The panel appears only after the toolbar tap, so the test waits up to 10 seconds before
        // tapping its bookmark button.
        follow(reader, a -> panel.isShown(), 10000);
        tap(panel.findViewById(R.id.BOOKMARK_BUTTON));

        Activity home = launch("ralsavia://openbookmarks");
        RecyclerView[] rows = new RecyclerView[1];
        // The array keeps the list that was found, for the assertions below. The wait ends only
        // when the list exists and holds exactly one row, so a list with a stray second bookmark
        // would time out.
        follow(home, a -> (rows[0] = bookmarksList(a)) != null && rows[0].getChildCount() == 1, 10000);
        assertNotNull("bookmarks opened", rows[0]);
        View row = shown(rows[0].getChildAt(0));
        assertEquals("Ausgabe 01/2024", text(row, R.id.issue_list_element_issue_name));
        assertEquals("3", text(row, R.id.issue_list_element_page_number));

        // The reader that was last opened before the tap is remembered, so readerAfter can tell a
        // newly opened reader apart from it.
        PPPdfReaderActivity before = lastReader();
        tap(row);
        PPPdfReaderActivity opened = readerAfter(before, home, 3);
        assertNotNull("the bookmark opens its page", opened);
        follow(opened, a -> shows(opened, 3), 20000);
        assertEquals("2024-01", opened.getIssue().getGalleryId());
        // The open page must be 3, the page number the row showed.
        assertEquals(3, opened.getCurrentPage());
        assertTrue("page 3 is drawn", shows(opened, 3));
    }

    private static String text(View row, int id) {
        // Reads the text view with the given id inside the row, passed through shown first as the
        // row itself was, and returns its text as a plain String.
        return shown((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list of the bookmarks screen the link opens over the home (the home's tab holds another). */
    private static RecyclerView bookmarksList(Activity home) {
        // Only a BookmarksFragment2 in the first-level home container that already has a view
        // counts; the container id excludes the instance on the home's tab. The method returns
        // null until that fragment exists.
        BookmarksFragment2 shown = HomeViews.fragment(home, BookmarksFragment2.class,
                f -> f.getId() == R.id.native_home_activity_fragment_first_level && f.getView() != null);
        return shown != null ? shown.getView().findViewById(R.id.rv_archivepanel_issues) : null;
    }
}


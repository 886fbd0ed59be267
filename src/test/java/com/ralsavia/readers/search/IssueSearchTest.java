package com.ralsavia.readers.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.ReaderTest;

import com.ralsavia.paperlitsp.ShadowPdfRenderer;

import app.pdfcache.IssueFiles;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

/**
 * The reader's search panel lists the hits in the open issue (on wifi the server searches
 * it, otherwise the app searches the downloaded parts' text), and a tapped hit moves the reader to
 * its page.
 */
public class IssueSearchTest extends ReaderTest {

    /** Opens the reader's search panel from the toolbar, searches the words and waits for the results. */
    private ListView search(PPPdfReaderActivity reader, String words) throws Exception {
        View panel = reader.findViewById(R.id.search);
        if (!panel.isShown()) {
            tapToolbar(reader, "Suche");
            follow(reader, a -> panel.isShown(), 10000);
        }
        EditText input = panel.findViewById(R.id.SEARCH_INPUT);
        assertTrue("the search field shows", input.isShown() && input.getHeight() > 0);
        input.setText(words);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = panel.findViewById(R.id.RESULTS_LIST);
        follow(reader, a -> results.getCount() > results.getFooterViewsCount(), 10000);
        return results;
    }

    @Test
    public void searchListsHitsAndTappedHitOpensItsPage() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PPPdfReaderActivity reader = openReader("ralsavia://read/wein/2024-01/3", 3);

        ListView results = search(reader, "Verkostung");

        // the stand-in's issue has the word on page 4 only
        assertEquals(1, results.getCount() - results.getFooterViewsCount());
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("Verkostung und Notizen", ((TextView) row.findViewById(R.id.searchResultTitle)).getText().toString());
        assertEquals("Page 4", ((TextView) row.findViewById(R.id.searchResultSubtitle)).getText().toString());

        // a tap on the space below the hits is no hit's tap: the reader stays on its page
        View footer = results.getChildAt(results.getChildCount() - 1);
        float x = footer.getWidth() / 2f, y = footer.getTop() + footer.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        results.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        results.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, reader.getCurrentPage());

        results.performItemClick(row, 0, 0);
        follow(reader, a -> reader.getCurrentPage() == 4, 10000);
        assertEquals(4, reader.getCurrentPage());
        assertEquals(1, searchMarks(reader, 4));

        // a new search takes the marks of the last one off the pages
        search(reader, "Riesling");
        assertEquals(0, searchMarks(reader, 4));
        assertEquals(1, searchMarks(reader, 3));
    }

    private static long searchMarks(PPPdfReaderActivity reader, int page) {
        return reader.getIssue().getPage(page).getItems().stream().filter(a -> "search".equals(a.getCategory())).count();
    }

    @Test
    @Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
    public void offWifiSearchReadsTheDownloadedParts() throws Exception {
        PPPdfReaderActivity reader = openReader("ralsavia://read/wein/2024-01/3", 3);

        ListView results = search(reader, "verkostung");

        assertEquals(1, results.getCount() - results.getFooterViewsCount());
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("Verkostung und Notizen Ausgabe 01/2024 - Seite 4",
                ((TextView) row.findViewById(R.id.searchResultTitle)).getText().toString().trim());
        assertEquals("Page 4", ((TextView) row.findViewById(R.id.searchResultSubtitle)).getText().toString());
        results.performItemClick(row, 0, 0);
        follow(reader, a -> reader.getCurrentPage() == 4, 10000);
        assertEquals(4, reader.getCurrentPage());

        // A part that can't be read is passed over, and the spinner goes when the search ends.
        View progress = reader.findViewById(R.id.search).findViewById(R.id.PROGRESS);
        File second = IssueFiles.getInstance().fileFor(reader.getIssue().getParts().get(1).getFileName());
        assertTrue(second.delete() && second.mkdir());
        results = search(reader, "verkostung");
        follow(reader, a -> progress.getVisibility() != View.VISIBLE, 10000);
        assertEquals(1, results.getCount() - results.getFooterViewsCount());
        assertEquals(View.GONE, progress.getVisibility());

        // With a part missing, the search stops with a notice, and no spinner is left.
        assertTrue(second.delete());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) reader.findViewById(R.id.SEARCH_INPUT)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        follow(reader, a -> ShadowAlertDialog.getLatestAlertDialog() != before, 10000);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals(View.GONE, progress.getVisibility());
        tap(notice.getButton(AlertDialog.BUTTON_POSITIVE));
        follow(reader, a -> !notice.isShowing(), 5000);
        assertFalse("no dialog left", notice.isShowing());
    }
}

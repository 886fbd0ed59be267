/*
 * Checks that a reopened issue starts on its saved page, in two ways. First, the last-issue link
 * is tapped after the free issue was read at page 3. Second, the coupon-unlocked issue 2025-12 is
 * opened twice from its details: at page 1, then at page 4 after a thumbnail jump. A default
 * uncaught-exception handler, installed before each test and restored after, collects errors from
 * any thread into a list. The first test asserts that list is empty, so a thread that dies in the
 * background fails it.
 */
package com.ralsavia.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.ShadowPdfRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An issue opened again is shown at the page the reader was left on. */
public class ResumeIssueTest extends ReaderTest {

    /** What ended a thread of the app (on a device, any of them ends the app). */
    private final List<Throwable> died = new CopyOnWriteArrayList<>();

    /**
     * The handler in place before the test, put back after it so later tests see it again.
     */
    private Thread.UncaughtExceptionHandler before;

    @Before
    public void watchThreads() {
        before = Thread.getDefaultUncaughtExceptionHandler();
        // Errors are only recorded and never rethrown, so a dying thread fails the test only when
        // the list is checked.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
    }

    @After
    public void stopWatching() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    /** Reopened, the issue read before is checked for an update, which runs to its end. */
    @Test
    @Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
    public void lastIssueLinkReopensAtSavedPage() throws Exception {
        PPPdfReaderActivity first = openReader("ralsavia://read/wein/2024-01/3", 3);
        // The first reader is closed before the link is tapped again.
        first.finish();

        // tapped again later, the last-issue link finds the issue and the page where it was left
        PPPdfReaderActivity reader = openReader("ralsavia://openlastissue", 3);

        assertNotNull(reader);
        assertEquals(3, reader.getCurrentPage());
        // The wait gives a dying thread its limit to show up; when none dies it runs out, as this
        // check relies on, and the assertion then reports any error collected.
        follow(reader, a -> !died.isEmpty(), 5000);
        assertTrue("a thread died: " + died, died.isEmpty());
    }

    /**
     * With job 33: the paid issue a redeemed coupon unlocked shows as owned in its details; their
     * button opens it through the navigator's access check, which asks for no page, so the reader
     * starts at the page saved for the issue: the first one, then the one it was left on.
     */
    @Test
    public void couponIssueOpensFromItsDetailsAtPageLastRead() throws Exception {
        Activity home = launch("ralsavia://redeemcoupon/WEIN-2025");
        // The newsstand is used only once the redemption's toast has shown.
        follow(home, a -> ShadowToast.showedToast("Coupon redeemed: 1 purchases unlocked."), 15000);
        PPPdfReaderActivity first = readFromDetails(home, 1);
        assertNotNull(first);
        // the fourth page's thumbnail (after the blank cell)
        tapToolbar(first, "Seiten");
        GridView grid = first.findViewById(R.id.pageGrid);
        follow(first, a -> grid.getChildCount() > 4, 10000);
        // Cell 0 is blank, so cell 4 is page 4; the reader is awaited on page 4 before it is
        // finished.
        grid.performItemClick(shown(grid.getChildAt(4)), 4, 4);
        follow(first, a -> first.getCurrentPage() == 4, 10000);
        first.finish();

        // A fresh newsstand launch reaches the same details, and the reader must now open on page
        // 4, where it was left, not on page 1.
        PPPdfReaderActivity reader = readFromDetails(launch("ralsavia://opennewsstand"), 4);

        assertNotNull(reader);
        assertEquals(4, reader.getCurrentPage());
    }
}

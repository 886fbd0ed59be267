/*
 * Covers the newsstand's issue details panel in two independent tests. Each launches the home and
 * waits for the details fragment to fill. The first compares the panel with the first issue of the
 * list and with the formatted store price. The second taps preview, catches the reader that
 * starts, and imitates the device life cycle around the interstitial ad it opens. It then checks
 * that the reader draws preview page 1 and, after a swipe, page 2.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static com.ralsavia.reader.pdf.ReaderTest.shows;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.paperlitsp.ShadowPdfRenderer;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The newsstand's details panel shows the issue the list selected first with its store
 * price (Google Play Billing, answered by the stand-in Play Store); its preview button opens the
 * reader on the issue's preview pages.
 */
public class IssueDetailsTest extends AppTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts have their real sizes
    public void detailsShowFirstIssueWithItsPrice() throws Exception {
        PPNativeHomeActivity home = (PPNativeHomeActivity) launch(null);
        // The price is filled later than the description, so the wait also requires the euro sign.
        follow(home, a -> details(home) != null && details(home).issueDescriptionTextView != null
                && details(home).issueDescriptionTextView.getText().length() > 0
                && details(home).getIssuePriceView().getText().toString().contains("€"), 15000);

        IssueDetailsFragment details = details(home);
        assertNotNull(details);
        MainPublicationIssueSelectionFragment list = HomeViews.fragment(home, MainPublicationIssueSelectionFragment.class);
        // The panel must show the description of the first issue in the list.
        assertEquals(list.getIssues().get(0).getDescription(), details.issueDescriptionTextView.getText().toString());
        // The publication line names the publication as the list's row of the issue does.
        TextView rowPublication = list.getView().findViewById(R.id.issue_list_publication_name);
        assertEquals(rowPublication.getText().toString(), shown(details.publicationNameTextView).getText().toString());
        assertTrue(rowPublication.getText().length() > 0);
        // Ausgabe 01/2026 is for sale: its price and its buy button show the store's price.
        assertEquals(View.VISIBLE, details.getIssuePriceView().getVisibility());
        // The price is formatted in German style, with a decimal comma and the currency after the
        // amount.
        assertEquals("5,90 €", details.getIssuePriceView().getText().toString());
        assertEquals("5,90 €", details.getActionPriceButtonView().getText().toString());
    }

    @Test
    @Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsIssueNameAndPreviewOpensReader() throws Exception {
        PPNativeHomeActivity home = (PPNativeHomeActivity) launch(null);
        // Waits until the issue, its name and a visible preview button are all present.
        follow(home, a -> details(home) != null && details(home).getIssue() != null
                && details(home).issueNameTextView != null && details(home).issueNameTextView.getText().length() > 0
                && details(home).previewButtonView.getVisibility() == View.VISIBLE, 15000);
        IssueDetailsFragment details = details(home);
        IssueModel issue = details.getIssue();
        assertEquals("Ausgabe 01/2026", details.issueNameTextView.getText().toString());

        // The issue for sale offers its preview.
        assertEquals(View.VISIBLE, details.previewButtonView.getVisibility());
        tap(details.previewButtonView);
        Activity[] reader = new Activity[1];
        // The latch holds the first activity handed to the condition that is not the home, and it
        // keeps that activity. The condition is therefore true from then on, even if a different
        // activity is passed later.
        follow(home, a -> (reader[0] = reader[0] != null || a == home ? reader[0] : a) != null, 10000);

        assertNotNull(reader[0]);
        // The reader receives the issue as a parcelable extra, and it must be the same issue
        // flagged as a preview.
        IssueModel opened = reader[0].getIntent().getParcelableExtra("paperlitsp.issuemodel");
        assertEquals(issue.getIssueNumber(), opened.getIssueNumber());
        assertTrue(opened.isPreview());

        // The reader shows the preview's pages (1 and 2 of 6): page 1 drawn, then page 2 after a
        // swipe (the stand-in gives the other pages of their part blank). The ad it starts covers
        // it, which stops it as on a device, until the user closes the ad.
        PPPdfReaderActivity preview = (PPPdfReaderActivity) reader[0];
        // The reader starts the ad itself, so the test waits until an ad activity appears among
        // the started activities.
        follow(preview, a -> started.stream().anyMatch(PPInterstitialAdActivity.class::isInstance), 10000);
        Activity ad = started.stream().filter(PPInterstitialAdActivity.class::isInstance).findFirst().get();
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // The ad covers the reader, so the reader is paused and stopped before the ad is closed,
        // as a device would do.
        device.callActivityOnPause(preview);
        device.callActivityOnStop(preview);
        tap(ad.findViewById(R.id.adCloseButton));
        // After the ad closes, the reader goes back through restart, start and resume, in that
        // order.
        device.callActivityOnRestart(preview);
        device.callActivityOnStart(preview);
        device.callActivityOnResume(preview);
        follow(preview, a -> preview.getIssue() != null && shows(preview, 1), 20000);
        assertTrue(shows(preview, 1));
        // The preview holds two pages, not all pages of the issue.
        assertEquals(2, preview.getPageCount());
        swipe(preview);
        // The swipe moves to page 2, which must then be drawn.
        follow(preview, a -> preview.getCurrentPage() == 2 && shows(preview, 2), 10000);
        assertTrue(shows(preview, 2));
    }

    /** A finger drawn from right to left across the reader's pages. */
    private static void swipe(PPPdfReaderActivity reader) {
        View window = reader.getWindow().getDecorView();
        // Every event uses the vertical middle of the window, so the gesture is purely horizontal.
        float y = window.getHeight() / 2f;
        // All events share one down time, with their event times 50 ms apart.
        long t = SystemClock.uptimeMillis();
        // Starts at 90% of the width. On a window 1000 px wide the finger moves 900 → 500 → 100
        // and lifts at 100 after 150 ms.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, window.getWidth() * 0.9f, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, window.getWidth() * 0.5f, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, window.getWidth() * 0.1f, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, window.getWidth() * 0.1f, y, 0));
    }

    /**
     * Null until the details fragment is attached to the home.
     */
    private static IssueDetailsFragment details(PPNativeHomeActivity home) {
        return HomeViews.fragment(home, IssueDetailsFragment.class);
    }
}

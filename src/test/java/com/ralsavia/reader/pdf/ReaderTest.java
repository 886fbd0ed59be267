/*
 * Base for the reader tests. It opens the PDF reader from a read link or from the newsstand's
 * issue details, and provides helpers to tap the page, press toolbar buttons, look up views across
 * windows and check by pixels that a page is drawn. A lifecycle callback records each reader as it
 * is created. lastReader registers that callback and returns the reader known so far; readerAfter
 * then waits until a newer reader is on the wanted page, so a reader left from an earlier step is
 * never taken for the new one. lastReader must be called before the action that opens a reader, as
 * openReader and readFromDetails do.
 */
package com.ralsavia.reader.pdf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuAdapter;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.reader.model.IssueModel;

import java.util.List;
import java.util.function.Predicate;

import pageview.PageView;

/**
 * Opens an issue in the PDF reader from a read link. The reader is caught when it is created, not
 * when it is the current activity: it starts the interstitial ad at once, so the current activity
 * may already be the ad when the reader is first looked at.
 */
public abstract class ReaderTest extends AppTest {

    /**
     * The last reader seen at PRE_ON_CREATE; the callback writes it, and readerAfter compares it
     * by identity.
     */
    private PPPdfReaderActivity latest;

    // the monitor keeps its callbacks weakly: the field holds this one for the test
    private final ActivityLifecycleCallback created = (activity, stage) -> {
        // Only readers are kept; any other activity, the ad among them, leaves the field as it
        // was.
        if (activity instanceof PPPdfReaderActivity && stage == Stage.PRE_ON_CREATE) latest = (PPPdfReaderActivity) activity;
    };

    /** Starts the app with the link and lets it run until a new reader shows the page. */
    protected PPPdfReaderActivity openReader(String link, int page) throws Exception {
        // The reader known before the launch is taken first, so the wait needs a different one.
        PPPdfReaderActivity before = lastReader();
        return readerAfter(before, launch(link), page);
    }

    /** Watches for readers from now on; returns the one created last so far, or null. */
    protected PPPdfReaderActivity lastReader() {
        // The callback is added here, before the action that opens a reader, so that a reader
        // created by that action is caught.
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(created);
        return latest;
    }

    /** Lets the app run from the activity until a reader newer than the one given shows the page. */
    protected PPPdfReaderActivity readerAfter(PPPdfReaderActivity before, Activity from, int page) throws Exception {
        // latest.getCurrentPage runs only once latest differs from before. If the wait runs out, a
        // newer reader on another page is still returned, and null only when no new reader was
        // created.
        follow(from, a -> latest != before && latest.getCurrentPage() == page, 30000);
        return latest != before ? latest : null;
    }

    /** Shows issue 12/2025 in the newsstand's details, as its cover does, and taps its button. */
    protected PPPdfReaderActivity readFromDetails(Activity home, int page) throws Exception {
        // The newsstand's list may not hold issue 2025-12 yet, so the wait lasts until issue()
        // finds it.
        follow(home, a -> issue(a) != null, 15000);
        HomeViews.fragment(home, MainPublicationIssueSelectionFragment.class).openIssue(issue(home));
        // The wait lasts until the details fragment holds issue 2025-12.
        follow(home, a -> details(a).getIssue() != null && "2025-12".equals(details(a).getIssue().getIssueNumber()), 10000);
        // owned: downloadable (the coupon), then archived (its downloaded copy)
        assertTrue(details(home).getIssue().getStatus().isOwned());

        PPPdfReaderActivity before = lastReader();
        details(home).startIssueButtonAction();
        return readerAfter(before, home, page);
    }

    private static IssueModel issue(Activity home) {
        MainPublicationIssueSelectionFragment list = HomeViews.fragment(home, MainPublicationIssueSelectionFragment.class);
        // Without a selection fragment the loop runs over an empty list and null is returned,
        // which keeps the wait in readFromDetails going.
        for (IssueModel issue : list != null ? list.getIssues() : List.<IssueModel>of()) {
            if ("2025-12".equals(issue.getIssueNumber())) {
                return issue;
            }
        }
        return null;
    }

    private static IssueDetailsFragment details(Activity home) {
        return HomeViews.fragment(home, IssueDetailsFragment.class);
    }

    /**
     * Whether the reader's window, drawn as the screen shows it, shows the page: white paper with
     * dark text in the page's left half, where its lines start, clear of the reader's buttons
     * (until the page is rendered, a flat grey stands for it; a blank page has no text).
     */
    public static boolean shows(PPPdfReaderActivity reader, int page) {
        View window = reader.getWindow().getDecorView();
        // Math.max(1, …) gives createBitmap at least 1×1, since it rejects a zero size, as a
        // window that is not laid out yet would have.
        Bitmap screen = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        Rect area = new Rect();
        // getGlobalVisibleRect fills area with the page's visible part and rejects a page view
        // that is not visible. Without a match, view is null, the loops never run, and the result
        // is false.
        PageView view = HomeViews.view(window, PageView.class, v -> v.getPage().getPageNumber() == page && v.getGlobalVisibleRect(area));
        boolean paper = false, text = false;
        // Every second pixel in x and y is sampled over the page's left half.
        for (int x = area.left; view != null && x < area.centerX(); x += 2) {
            for (int y = area.top; y < area.bottom; y += 2) {
                int pixel = screen.getPixel(x, y);
                // paper needs one pure white pixel; text needs one pixel whose red, green and blue
                // add up to under 200, so (60,60,60) at 180 counts while (128,128,128) at 384 does
                // not.
                paper |= pixel == Color.WHITE;
                text |= Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 200;
            }
        }
        return paper && text;
    }

    /** A finger on the middle of the page and off again. */
    protected void tapPage(PPPdfReaderActivity reader) {
        View window = reader.getWindow().getDecorView();
        // The press lands at the window's centre, and its up event follows 50 ms after the down at
        // the same spot.
        float x = window.getWidth() / 2f, y = window.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Taps the toolbar's button of the title, a tap on the page showing the toolbar first; a
     * button the bar has no room for is in its overflow menu.
     */
    protected void tapToolbar(PPPdfReaderActivity reader, String title) throws Exception {
        // A tap is sent only when the action bar is hidden, and the wait lasts until it is
        // showing.
        if (!reader.getSupportActionBar().isShowing()) {
            tapPage(reader);
            follow(reader, a -> reader.getSupportActionBar().isShowing(), 10000);
        }
        Toolbar toolbar = reader.findViewById(R.id.toolbar);
        // Buttons on the bar itself are ActionMenuItemViews, and the one whose item title matches
        // is clicked.
        ActionMenuItemView button = HomeViews.view(toolbar, ActionMenuItemView.class,
                b -> title.contentEquals(b.getItemData().getTitle()));
        if (button != null) {
            button.performClick();
        } else {
            ActionMenuView bar = HomeViews.view(toolbar, ActionMenuView.class, m -> true);
            // The overflow button is taken to be the menu view's last child; its click opens the
            // popup list found below.
            bar.getChildAt(bar.getChildCount() - 1).performClick();
            // A MenuAdapter tells the overflow popup's list apart from other lists on screen.
            Predicate<ListView> menu = list -> list.getAdapter() instanceof MenuAdapter;
            follow(reader, a -> inWindows(ListView.class, menu) != null, 10000);
            ListView list = inWindows(ListView.class, menu);
            for (int i = 0; i < list.getCount(); i++) {
                if (title.contentEquals(((MenuItem) list.getItemAtPosition(i)).getTitle())) {
                    // Position i is passed together with child i, the row shown for it while the
                    // list starts at its first item; if no item has the title, nothing is clicked.
                    list.performItemClick(list.getChildAt(i), i, i);
                    break;
                }
            }
        }
    }

    /** The first view of the type that meets the condition in the app's windows, popups included, newest first. */
    protected static <T> T inWindows(Class<T> type, Predicate<T> condition) {
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        // Root names are walked from the end, so windows added later, such as a popup over the
        // reader, are searched before the activity's own.
        for (int i = windows.length - 1; i >= 0; i--) {
            T found = HomeViews.view(WindowManagerGlobal.getInstance().getRootView(windows[i]), type, condition);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

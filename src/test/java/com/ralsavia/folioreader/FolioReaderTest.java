/*
 * Drives the folio reader through read links and watches it through an activity lifecycle callback
 * that records each reader and home as it is created. Because the fields are set at PRE_ON_CREATE,
 * conditions passed to follow can use them while launch is still settling. The helpers walk the
 * reader's window: stackView ties a ContentStackView to the page at a position, and the others
 * read the panel label, page image and overlays from it. After each test the shared ImageCache
 * instance is cleared by reflection.
 */
package com.ralsavia.folioreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.folioreader.view.ContentStackView;
import com.ralsavia.folioreader.view.HotspotView;
import com.ralsavia.folioreader.view.overlays.SlideshowOverlay;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.model.IssueModel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import app.cache.ImageCache;
import app.links.LinkHandler;

/**
 * A read link for a free folio issue opens the folio reader, which loads the issue's folio
 * from the server and each stack from its own package (with its page image); the download panel
 * shows how many stacks are there and its Download button lets the user read; a swipe to the
 * second stack shows its slideshow overlay, which goes on to its next picture. The reader is
 * caught when it is created: it starts the interstitial ad.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are decoded from their files
public class FolioReaderTest extends AppTest {

    /**
     * Set by the callback to the latest folio reader created. JUnit makes a new instance for each
     * test, so it starts null every time.
     */
    private PPFolioReaderActivity reader;
    /**
     * The latest home activity created, used to navigate a link again from inside the app.
     */
    private FragmentActivity home;

    /**
     * Robolectric keeps static fields from one test to the next: the shared cache would keep the
     * folders of this test's app, where the folio is on the device, for the next test's app.
     */
    @After
    public void forgetCache() throws Exception {
        // getDeclaredField throws if the private static field is renamed, which fails the test in
        // teardown.
        Field instance = ImageCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null drops the cache shared across tests.
        instance.set(null, null);
    }

    // the monitor keeps its callbacks weakly: the field holds this one for the test
    private final ActivityLifecycleCallback created = (activity, stage) -> {
        // Every matching creation overwrites the field, so after a second open reader is the new
        // activity, which the second test compares with first.
        if (activity instanceof PPFolioReaderActivity && stage == Stage.PRE_ON_CREATE) reader = (PPFolioReaderActivity) activity;
        if (activity instanceof PPNativeHomeActivity && stage == Stage.PRE_ON_CREATE) home = (PPNativeHomeActivity) activity;
    };

    @Test
    public void readsStacksOfFolioIssue() throws Exception {
        // Registered before launch so that the reader created during launch is caught.
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(created);
        // The wait needs stack 1's view to have children, which requires the reader and the
        // pager's neighbouring page. The 30 s limit allows for the folio and package downloads.
        follow(launch("ralsavia://read/reisen/2024/1"), a -> reader != null && stackView(1) != null
                && stackView(1).getChildCount() > 0, 30000);

        IssueModel issue = reader.getIntent().getParcelableExtra("paperlitsp.issuemodel");
        assertEquals("reisen", issue.getPublicationId());
        // The folio has three stacks, the same count that loaded() walks.
        assertEquals(3, reader.getPageCount());
        assertTrue("the first stack shows its page", stackView(0).getChildAt(0) instanceof HotspotView);
        // The page image arrives after the stack view, so it is polled for separately.
        follow(reader, a -> pageImage(0) != null, 10000);
        assertNotNull("its download brought the page's image", pageImage(0));
        View panel = reader.findViewById(R.id.downloadPanel);
        shown(panel);
        shown(reader.findViewById(R.id.progressLabel));
        assertTrue(progress().endsWith("(66%)"));

        tap(reader.findViewById(R.id.startButton));
        follow(reader, a -> !panel.isShown(), 10000);
        assertFalse("Download lets the user read", panel.isShown());

        // The later wait is on the slideshow, not the pager, because the overlay shows only after
        // the move settles.
        ViewPager pager = reader.findViewById(R.id.pageViewPager);
        pager.setCurrentItem(1);
        follow(reader, a -> slideshow() != null && slideshow().isShown(), 10000);
        assertEquals(1, pager.getCurrentItem());
        assertNotNull("the second stack's slideshow is shown", slideshow());
        assertTrue(slideshow().isShown());
        // Collects the colour at (10,10) of each picture the slideshow shows. The two pictures
        // must differ there for the check to pass.
        Set<Integer> pictures = new HashSet<>();
        // pictures.add returns false for a colour already seen, so the condition holds only when a
        // new colour makes the set's size 2.
        follow(reader, a -> slide() != null && pictures.add(slide().getPixel(10, 10)) && pictures.size() > 1, 10000);
        assertEquals("the slideshow shows its pictures in turn", 2, pictures.size());
        assertEquals("Mosel", reader.getPageTitle(reader.getPageAt(1)));
        // The label reaches (100%) only after the remaining stacks arrive, so this is waited for
        // last.
        follow(reader, a -> progress().endsWith("(100%)"), 20000);
        assertTrue("all stacks are there", progress().endsWith("(100%)"));
    }

    /**
     * A folio read before is on the device: opened again, its stacks are taken from there, the
     * panel reports them all and gets out of the way by itself, and the reader stays at the page.
     */
    @Test
    public void folioOnDeviceOpensAtItsPage() throws Exception {
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(created);
        // the link is tapped again in the home, not in launch's result: that is the reader (or its ad)
        // when the home opened it within launch's settling second
        follow(launch("ralsavia://read/reisen/2024/2"), a -> reader != null && loaded(), 30000);
        // Kept so the reader opened the second time can be told apart, since the callback
        // overwrites reader.
        PPFolioReaderActivity first = reader;
        assertTrue("all stacks downloaded", loaded());
        first.finish();

        // the link tapped again in the app
        new LinkHandler().navigate(home, "ralsavia://read/reisen/2024/2");
        // reader != first proves a new reader was created. The panel hiding with no tap shows the
        // stacks came from the device.
        follow(home, a -> reader != first && loaded()
                && !reader.findViewById(R.id.downloadPanel).isShown(), 30000);
        assertTrue(reader != first && loaded());
        assertFalse(reader.findViewById(R.id.downloadPanel).isShown());
        assertEquals(1, ((ViewPager) reader.findViewById(R.id.pageViewPager)).getCurrentItem());
    }

    /** Tapping a button overlay runs its click action: it shows the picture it names. */
    @Test
    public void tappedButtonShowsItsPicture() throws Exception {
        // Opens issue 1 at its third stack, which holds the button and the poster overlay.
        open(2);
        follow(reader, a -> poster() != null, 10000);
        // The poster overlay exists before the tap but stays hidden until the button's action
        // runs.
        assertFalse("the picture waits for the button", poster().isShown());

        // a finger on the button (at 384,850 of the stand-in's 768x1024 stack) and off again
        ContentStackView stack = stackView(2);
        int[] at = new int[2];
        stack.getLocationInWindow(at);
        // The button's point in stack pixels is scaled by the zoom level and offset by the stack's
        // window position. For example, at zoom 0.5 and offset (0,100), (384,850) becomes
        // (192,525).
        float x = at[0] + 384 * stack.getZoomLevel(), y = at[1] + 850 * stack.getZoomLevel();
        View window = reader.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart make a tap rather than a drag.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // lifted, the finger lets the stack settle on its page: its PageScroller posts itself until
        // the scroll's time is over, so frames must pass (Robolectric's idle runs it at one instant)
        for (int frame = 0; frame < 40; frame++) {
            // The 40 steps of 16 ms move the clock 640 ms in all. After each step, up to 20 queued
            // main-looper tasks run, so posted scroll steps see time pass between runs.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int task = 0; task < 20; task++) Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
        follow(reader, a -> poster().isShown(), 10000);
        assertTrue("the button shows the picture", poster().isShown());
    }

    /** Opens the first folio issue at the stack of the position, once that stack is loaded. */
    private void open(int position) throws Exception {
        // open registers the callback itself, because the test that calls it does not.
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(created);
        follow(launch("ralsavia://read/reisen/2024/1"), a -> reader != null && stackView(0) != null, 30000);
        ((ViewPager) reader.findViewById(R.id.pageViewPager)).setCurrentItem(position, false);
        // The stack is selected without smooth scrolling, so the pager jumps straight to it. The
        // wait then needs the stack's view to have children, just as the first test does for stack
        // 1.
        follow(reader, a -> stackView(position) != null && stackView(position).getChildCount() > 0, 30000);
    }

    /** The download panel's progress label. */
    private String progress() {
        return ((TextView) reader.findViewById(R.id.progressLabel)).getText().toString();
    }

    /** The picture the page at the position shows, once it is there. */
    private Bitmap pageImage(int position) {
        // Only the stack's first child is checked. Its background is a BitmapDrawable once the
        // image has loaded, and anything else gives null.
        View page = stackView(position).getChildAt(0);
        return page.getBackground() instanceof BitmapDrawable ? ((BitmapDrawable) page.getBackground()).getBitmap() : null;
    }

    /** The picture the slideshow shows now. */
    private Bitmap slide() {
        // The overlay's first child is taken as its ImageView. The result is null while there is
        // no slideshow or its drawable is not a bitmap.
        ImageView image = slideshow() != null ? (ImageView) slideshow().getChildAt(0) : null;
        return image != null && image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    private SlideshowOverlay poster() {
        // The poster and the slides are both SlideshowOverlay views, told apart by their tag.
        return HomeViews.view(reader.getWindow().getDecorView(), SlideshowOverlay.class, v -> "poster".equals(v.getTag()));
    }

    /**
     * True only when all three stack positions have a view with children.
     */
    private boolean loaded() {
        for (int i = 0; i < 3; i++) {
            if (stackView(i) == null || stackView(i).getChildCount() == 0) return false;
        }
        return true;
    }

    /** The view that shows the stack at the position, once the pager has made it. */
    private ContentStackView stackView(int position) {
        // Matches on identity (==) between the view's stack data and the reader's page, not on the
        // pager position, and returns null before the pager has made that view.
        return HomeViews.view(reader.getWindow().getDecorView(), ContentStackView.class,
                v -> v.getStackData() == reader.getPageAt(position));
    }

    private SlideshowOverlay slideshow() {
        return HomeViews.view(reader.getWindow().getDecorView(), SlideshowOverlay.class, v -> "slides".equals(v.getTag()));
    }
}

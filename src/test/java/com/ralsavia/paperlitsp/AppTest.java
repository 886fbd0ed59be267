/*
 * Base for end-to-end tests. One StandInServer runs per test class, and its URL reaches the app
 * through the serverUrl system property before any test starts. A test calls launch, or
 * startSplash and then follow. follow polls host.step in wall-clock time, builds each activity the
 * app starts and records it in started. shown and tap check that a view is really visible before a
 * test uses it. After each test the ImageCache singleton is cleared.
 */
package com.ralsavia.paperlitsp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import app.cache.ImageCache;
import stubs.server.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs the app as its users start it, against the stand-in server: from the launcher (or a
 * tapped link) through the splash to the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StandInServer server;

    protected final AndroidHost host = new AndroidHost();

    /** Every activity the app started while followed, in order. */
    protected final List<Activity> started = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // With port 0 the server picks a free port, so its URL is read back from the server.
        server = StandInServer.start(0);
        System.setProperty("serverUrl", server.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The next test starts the app as a new process does, with its own files: the image cache (a
     * static) drops those of this test, where an issue may be on the device already.
     */
    @After
    public void endProcess() throws Exception {
        // The static field is set to null by reflection, so the cache's next use cannot reuse this
        // test's instance.
        Field instance = ImageCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Starts the app from the launcher, or with the link as the intent's data, until home is up. */
    protected Activity launch(String uri) throws Exception {
        // Launch is done once the current activity is no longer the splash, within 20 s of
        // wall-clock time. On timeout follow still returns the current activity, which may still
        // be the splash.
        return follow(startSplash(uri), activity -> !(activity instanceof SPSplashScreenActivity), 20000);
    }

    /** Starts the launcher activity, with the link as the intent's data when one is given. */
    protected Activity startSplash(String uri) throws Exception {
        Intent intent = uri == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Services are registered before the activity is built, because setup already runs its
        // create, start and resume.
        AndroidHost.registerServices(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(SPSplashScreenActivity.class, intent).setup().get();
    }

    /**
     * Lets the app run, starting each activity it starts, until the current activity meets the
     * condition (then a further second passes) or the time is up; returns the current activity.
     */
    protected Activity follow(Activity activity, Predicate<Activity> until, long maxMillis) throws Exception {
        // Time here is wall clock, not the simulated clock. Each pass steps 100 ms of looper time,
        // then sleeps 50 ms so background threads can finish their work.
        long deadline = System.currentTimeMillis() + maxMillis;
        // settled is set once, a second after the condition first holds. The loop ends at
        // whichever comes first, settled or the deadline. For example, with maxMillis 10000 and
        // the condition true after 3 s, follow returns at about 4 s.
        long settled = Long.MAX_VALUE;
        while (System.currentTimeMillis() < Math.min(deadline, settled)) {
            Intent next = host.step(activity);
            if (next != null) {
                Class<? extends Activity> type =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The new activity replaces the old one as the one stepped. The previous one is
                // neither finished nor destroyed here.
                activity = Robolectric.buildActivity(type, next).setup().get();
                started.add(activity);
            }
            if (settled == Long.MAX_VALUE && until.test(activity)) {
                settled = System.currentTimeMillis() + 1000;
            }
            Thread.sleep(50);
        }
        return activity;
    }

    /**
     * The view as a user sees it: shown, with a width and a height, and not wholly outside its
     * window or the views that clip it; fails otherwise.
     */
    public static <T extends View> T shown(T view) {
        assertNotNull("no such view", view);
        assertTrue(view + " is not shown", view.isShown());
        assertTrue(view + " is " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        // getGlobalVisibleRect returns false when no part of the view lies inside its parents'
        // clipped area.
        assertTrue(view + " lies off the screen", view.getGlobalVisibleRect(new Rect()));
        return view;
    }

    /** Taps the view as a user does: only a view that is shown, with a size, can be tapped. */
    public static void tap(View view) {
        shown(view).performClick();
    }
}

/*
 * Manual run that starts the app in Robolectric against a StandInServer and reports where it ends.
 * It builds the splash from a launcher or link intent, steps AndroidHost in wall-clock time, and
 * builds each activity the app starts. It stops once 10 s pass with no new activity, or after the
 * first 30 s if none starts. It then drains the main looper, prints the last activity's view tree
 * and any dialog showing, and saves a PNG of the decor view. Native graphics mode makes draw
 * produce real pixels.
 */
package com.ralsavia.paperlitsp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import stubs.server.StandInServer;

/**
 * The host's side of starting the app: Robolectric stands in for the device. Starts the stand-in
 * server, points the app at it ("serverUrl"), starts SPSplashScreenActivity from the launcher
 * intent (with -Duri=... as the intent's data, as a tapped link), follows each activity the app
 * starts, then prints the view tree of the last one and writes target/screen.png. The device's PDF
 * renderer is ShadowPdfRenderer's, as in the tests.
 * Run: mvn -q test -Dtest=StartApp [-Duri=ralsavia://...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class StartApp {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        // Port 0 lets the server choose a free port, so the URL is built from the port it reports.
        System.setProperty("serverUrl", "http://localhost:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String uri = System.getProperty("uri", "");
        if (!uri.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        // Services are registered before the activity is built, because setup runs the activity's
        // lifecycle at once.
        AndroidHost.registerServices(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(SPSplashScreenActivity.class, intent).setup().get();
        AndroidHost host = new AndroidHost();
        long deadline = System.currentTimeMillis() + 30000;
        // Each new activity moves the deadline to 10 s from then. For example, activities started
        // at 2 s and 5 s end the loop at about 15 s.
        while (System.currentTimeMillis() < deadline) {
            Intent next = host.step(activity);
            if (next != null) {
                Class<? extends Activity> type =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("started " + type.getName() + " " + next);
                // Only the newest activity is stepped from here on; earlier ones are left as they
                // are.
                activity = Robolectric.buildActivity(type, next).setup().get();
                deadline = System.currentTimeMillis() + 10000;
            } else {
                Thread.sleep(100);
            }
        }
        // Runs the tasks still queued and due, so the printed tree reflects posted updates. Unlike
        // step, it does not move the clock.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("screen of " + activity.getClass().getName());
        print(root, "");
        // Only the most recent dialog is printed, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog over it");
            print(dialog.getWindow().getDecorView(), "");
        }
        // A view that was never laid out has zero size, and createBitmap rejects zero, so each
        // side is at least 1 px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if its target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for an id with no resource entry, such as one made
                // in code; the id's number is printed instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            line.append(' ').append(((WebView) view).getUrl());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        System.out.println(line);
        // Children of a gone or invisible group are not printed, so the tree shows only what could
        // be on screen.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}

/*
 * Runs the previewer flow end to end, from splash to sign-in to app list to the home of the chosen
 * app. The class-level hooks switch previewer mode on through a JVM system property before the
 * test and off again after it. The test wires the splash and the sign-in activity together by
 * hand: it takes the splash's request for a result and returns the sign-in's result to it. It then
 * checks that the chosen app's identifiers were saved in the shared preferences.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPLoginFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The app started as the previewer (the host's "appPreviewer" setting, see the README)
 * starts at the sign-in; a wrong password keeps the form, the account's password leads to the apps
 * the server lists, and the app picked is the one the app then starts with.
 */
public class PreviewerSignInTest extends AppTest {

    @BeforeClass
    public static void startAsPreviewer() {
        // Set before any test in this class starts an activity, so the app reads previewer mode
        // from its first launch.
        System.setProperty("appPreviewer", "true");
    }

    @AfterClass
    public static void startAsApp() {
        // Cleared so that later test classes in the same JVM start as the normal app.
        System.clearProperty("appPreviewer");
    }

    @Test
    public void previewerSignsInAndStartsThePickedApp() throws Exception {
        Activity splash = startSplash(null);
        // `follow` returns the activity that meets the condition, here the sign-in screen once its
        // login fragment is attached.
        Activity signIn = follow(splash, a -> HomeViews.fragment(a, SPLoginFragment.class) != null, 10000);
        assertEquals(SPSignInActivity.class, signIn.getClass());

        // This password is rejected by the server.
        send(signIn, "leser@example.org", "kerner");
        follow(signIn, a -> ShadowToast.showedToast("Invalid Credentials"), 10000);
        assertTrue(ShadowToast.showedToast("Invalid Credentials"));
        assertNotNull(HomeViews.fragment(signIn, SPLoginFragment.class));
        // After a failed sign-in the form stays open and the password field is emptied.
        assertEquals("", ((EditText) signIn.findViewById(R.id.login_layout_edittext_psw)).getText().toString());

        send(signIn, "leser@example.org", "riesling");
        follow(signIn, a -> row(a, "Genuss Extra") != null, 10000);
        assertNotNull("the server's apps are listed", row(signIn, "Weinmagazin"));
        row(signIn, "Genuss Extra").performClick();
        // Choosing an app ends the sign-in activity with a result.
        follow(signIn, Activity::isFinishing, 10000);
        assertTrue(signIn.isFinishing());

        // Robolectric does not hand the result back by itself. The splash's pending request is
        // paired with the sign-in's result code and intent, and passed to the splash.
        Intent request = shadowOf(splash).getNextStartedActivityForResult().intent;
        shadowOf(splash).receiveResult(request, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        // what the live configuration service of the picked app broadcasts when its data arrives,
        // sent until the start, which fetches the app's configuration first, listens for it
        Activity home = splash;
        // Polls for up to 20 s. Each round sends the configuration broadcast again and waits up to
        // 1 s for the home, so a broadcast sent before anything listens is simply repeated.
        for (long end = System.currentTimeMillis() + 20000; !(home instanceof PPNativeHomeActivity)
                && System.currentTimeMillis() < end; ) {
            LocalBroadcastManager.getInstance(splash).sendBroadcast(new Intent("FirebaseService.configurationUpdate")
                    .putExtra("FirebaseService.configuration", "{}"));
            home = follow(splash, a -> a instanceof PPNativeHomeActivity, 1000);
        }

        assertEquals(PPNativeHomeActivity.class, home.getClass());
        SharedPreferences prefs = home.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        // The project and bundle identifiers of the chosen app replace those of the app that was
        // started.
        assertEquals("2", prefs.getString("projectId", null));
        assertEquals("com.ralsavia.android.genussextra", prefs.getString("bundleId", null));
    }

    /** Fills in the sign-in form and sends it. */
    private static void send(Activity signIn, String email, String password) {
        ((EditText) signIn.findViewById(R.id.login_layout_edittext_email)).setText(email);
        ((EditText) signIn.findViewById(R.id.login_layout_edittext_psw)).setText(password);
        // Clicked only after both fields are filled, so one send carries both values.
        signIn.findViewById(R.id.ralsavia_sign_in_button).performClick();
    }

    /** The row of the app list that shows the app's name. */
    private static View row(Activity activity, String name) {
        // Returns null until the list fragment and its view exist, which makes this usable as a
        // wait condition.
        SPAppListFragment list = HomeViews.fragment(activity, SPAppListFragment.class);
        if (list == null || list.getView() == null) {
            return null;
        }
        // Takes the first child of the fragment's root as the container of the rows.
        ViewGroup rows = (ViewGroup) ((ViewGroup) list.getView()).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Returns the first row whose text matches the name, or null when no row matches.
            if (HomeViews.hasText(rows.getChildAt(i), name)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }
}

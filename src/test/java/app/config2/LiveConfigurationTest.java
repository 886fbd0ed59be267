/*
 * Stores a live configuration URL in the Ralsavia preferences before the splash starts, so the
 * start waits for a configuration update. The test then broadcasts that update locally, as the
 * live service does, and expects the splash to continue to the native home. The configuration must
 * also be saved under SPConfiguration.savedConfiguration for later starts.
 */
package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * With a live configuration source set, the start waits for its update; the update is
 * kept for the next start and lets the splash go home.
 */
public class LiveConfigurationTest extends AppTest {

    @Test
    public void liveUpdateIsAppliedKeptAndLetsTheStartGoOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the URL is already stored when startSplash runs; an
        // apply could still be pending at that point.
        context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit()
                .putString("FirebaseService.firebaseUrl", server.getUrl() + "/live").commit();
        String update = "{\"behaviours\":{\"ratingCount\":7}}";

        // The condition is always true; the assertion then checks that the start is still on the
        // splash, waiting, before any update has been sent.
        Activity splash = follow(startSplash(null), activity -> true, 3000);
        assertEquals(SPSplashScreenActivity.class, splash.getClass());
        // what the live configuration service broadcasts when its data arrives
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("FirebaseService.configurationUpdate")
                .putExtra("FirebaseService.configuration", update));
        // Only after the broadcast may the splash move on, so reaching PPNativeHomeActivity within
        // 15 seconds shows the update released it.
        Activity home = follow(splash, activity -> activity instanceof PPNativeHomeActivity, 15000);

        assertEquals(PPNativeHomeActivity.class, home.getClass());
        assertNotNull(context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE)
                .getString("SPConfiguration.savedConfiguration", null));
    }
}

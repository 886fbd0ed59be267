/*
 * Checks that analytics records reach the test server's "analytics" endpoint. The home screen is
 * either taken through a leave-and-return lifecycle with Instrumentation, so that a session ends,
 * or launched from a trackevent link. screens reads the server's records, and each check looks for
 * a marker in a record's "body".
 */
package tracking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * A screen the user sees is tracked and reaches the analytics endpoint of the configuration;
 * so does the session, whose debug tag is toasted to nobody with the debug UI off as shipped.
 */
public class AnalyticsTest extends AppTest {

    @Test
    public void screenViewReachesAnalytics() throws Exception {
        PPNativeHomeActivity home = (PPNativeHomeActivity) launch(null);
        // The user leaves the app, comes back to it through the launcher and leaves it again a
        // second later: the session runs from the return to the leave.
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // Pause, stop, restart, start, new intent and resume, in the order the system calls them
        // when the user comes back through the launcher.
        device.callActivityOnPause(home);
        device.callActivityOnStop(home);
        device.callActivityOnRestart(home);
        device.callActivityOnStart(home);
        device.callActivityOnNewIntent(home, new Intent(home, PPNativeHomeActivity.class));
        device.callActivityOnResume(home);
        // The condition never holds, so follow runs the app for the full 1000 ms, the session's
        // length.
        follow(home, a -> false, 1000);
        // This second pause ends the session, and the next wait looks for the session's record.
        device.callActivityOnPause(home);

        follow(home, a -> screens().stream().anyMatch(r -> String.valueOf(r.get("body")).contains("event=session")), 10000);

        assertTrue(screens().stream().anyMatch(r -> String.valueOf(r.get("body")).contains("event=screen")));
        assertTrue(screens().stream().anyMatch(r -> String.valueOf(r.get("body")).contains("event=session")));
        assertFalse(ShadowToast.showedToast("[session]"));
    }

    /** The trackevent link's event and its properties reach the analytics endpoint. */
    @Test
    public void trackEventLinkReachesAnalytics() throws Exception {
        PPNativeHomeActivity home = (PPNativeHomeActivity) launch("ralsavia://trackevent?eventName=probe&k=v");
        // Waits up to 20 s for a record naming the event; the assertion then needs the property
        // k=v in that same record.
        follow(home, a -> screens().stream().anyMatch(r -> String.valueOf(r.get("body")).contains("probe")), 20000);

        assertTrue(screens().stream().anyMatch(r -> String.valueOf(r.get("body")).contains("probe")
                && String.valueOf(r.get("body")).contains("k=v")));
    }

    private static List<Map<String, Object>> screens() {
        // Each record is a map whose "body" entry is matched as text.
        return server.getRecords("analytics");
    }
}

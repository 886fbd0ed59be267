/*
 * Launches the app with no link, waits until the device is tagged with a deviceId, then opens a
 * notification whose payload carries an https link and checks the activity start that follows. The
 * started intent must be a VIEW of the app's own weinmagazin scheme, with the original link
 * URL-encoded as its url query value. The package manager must route that intent to the splash
 * screen, so the notification reopens the app through its normal start.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.onesignal.q2_2;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Map;

/** The app tags the device at the push service; an opened notification's link comes back as the app's own link (its configured scheme). */
public class PushNotificationTest extends AppTest {

    @Test
    public void tagsDeviceAndOpensPayloadAsDeepLink() throws Exception {
        Activity home = launch(null);
        // Tagging happens after launch, so the test polls the pending tags for up to 10 seconds;
        // reading them at once could see no deviceId yet.
        follow(home, a -> q2_2.getPendingTags().containsKey("deviceId"), 10000);
        Map<String, String> tags = q2_2.getPendingTags();
        assertTrue(tags.containsKey("deviceId"));

        q2_2.openNotification(new JSONObject().put("link", "https://www.example.org/wein?a=1"), "Neu: Ausgabe 03", null);
        // Robolectric records the starts made on the application, and getNextStartedActivity
        // returns the next of them, or null if none was started; the not-null check below catches
        // that case.
        Intent opened = Shadows.shadowOf(home.getApplication()).getNextStartedActivity();

        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("weinmagazin://openlink?url=https%3A%2F%2Fwww.example.org%2Fwein%3Fa%3D1", opened.getDataString());
        ResolveInfo handler = home.getPackageManager().resolveActivity(opened, 0);
        assertEquals(SPSplashScreenActivity.class.getName(), handler.activityInfo.name);
    }
}

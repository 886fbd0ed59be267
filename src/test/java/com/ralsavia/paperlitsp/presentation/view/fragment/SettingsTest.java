/*
 * Opens the settings fragment by link, flips the push switch, and checks that the settings
 * preferences hold the flipped value. It then opens the Licences and Privacy pages and uses back
 * between them. Both pages reuse one WebView, which takes the place of the settings container, and
 * the settings fragment must stay the same instance throughout. Last, the credits link must add
 * the credits fragment under its tag.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.AppTest;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.links.LinkHandler;

/** The settings link opens the settings; switching push off is kept; the licences and privacy pages open; the credits open. */
public class SettingsTest extends AppTest {

    @Test
    public void settingsOpenAndPushSwitchIsKept() throws Exception {
        FragmentActivity home = (FragmentActivity) launch(null);
        new LinkHandler().navigate(home, "ralsavia://opensettings");
        follow(home, a -> home.getSupportFragmentManager().findFragmentByTag("SettingsFragment.TAG") != null, 10000);
        SettingsFragment settings = (SettingsFragment) home.getSupportFragmentManager().findFragmentByTag("SettingsFragment.TAG");
        assertNotNull("settings shown", settings);

        Switch push = settings.getView().findViewById(R.id.switch_push);
        // before is both the expected opposite and the getBoolean default. So with before true and
        // no stored key, getBoolean returns true, that does not equal false, and the check fails.
        boolean before = push.isChecked();
        push.performClick();
        // An always-true condition with a limit of 500 lets the app run briefly after the click
        // before the preferences are read.
        follow(home, a -> true, 500);

        assertEquals(!before, home.getSharedPreferences("settings.preferences.key", Context.MODE_PRIVATE)
                .getBoolean("settings.preferences.push.enabled", before));

        // Licences and Privacy show their pages in place of the settings list; back brings the list again
        View list = settings.getView().findViewById(R.id.settings_container);
        WebView page = settings.getView().findViewById(R.id.settings_webview);
        View licences = settings.getView().findViewById(R.id.tv_libraries_info);
        // performClick works on a view of any size, so whether the label was laid out with room is
        // checked separately.
        assertTrue("the Licences label has room", licences.getHeight() > 0);
        licences.performClick();
        follow(home, a -> page.isShown() && !list.isShown(), 10000);
        assertTrue("licences shown", page.isShown());
        assertFalse(list.isShown());
        assertEquals("https://static.example/licenses/licenses_android.html", Shadows.shadowOf(page).getLastLoadedUrl());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The settings list's root view is the latest dialog's decor view, so the settings live in
        // that dialog, and its back press is what brings the list back.
        assertSame(dialog.getWindow().getDecorView(), list.getRootView());
        dialog.onBackPressed();
        follow(home, a -> list.isShown() && !page.isShown(), 10000);
        assertTrue("settings list back", list.isShown());
        settings.getView().findViewById(R.id.ll_privacy).performClick();
        follow(home, a -> page.isShown() && !list.isShown(), 10000);
        assertTrue("privacy shown", page.isShown());
        // The same instance under the tag shows that the privacy page replaced the list inside the
        // settings, not in a new settings screen.
        assertSame(settings, home.getSupportFragmentManager().findFragmentByTag("SettingsFragment.TAG"));
        // The privacy URL is built from the test server's address, while the licences URL above is
        // a literal.
        assertEquals(server.getUrl() + "/web/privacy.html", Shadows.shadowOf(page).getLastLoadedUrl());

        new LinkHandler().navigate(home, "ralsavia://opencredits");
        follow(home, a -> home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.creditsFragment") != null, 10000);
        assertNotNull("credits shown", home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.creditsFragment"));
    }
}

package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.Switch;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.AppTest;

import org.junit.Test;

import app.links.LinkHandler;

/** Job 38: the settings link opens the settings; switching push off is kept; the credits open. */
public class SettingsTest extends AppTest {

    @Test
    public void settingsOpenAndPushSwitchIsKept() throws Exception {
        FragmentActivity home = (FragmentActivity) launch(null);
        new LinkHandler().navigate(home, "ralsavia://opensettings");
        follow(home, a -> home.getSupportFragmentManager().findFragmentByTag("SettingsFragment.TAG") != null, 5000);
        SettingsFragment settings = (SettingsFragment) home.getSupportFragmentManager().findFragmentByTag("SettingsFragment.TAG");
        assertNotNull("settings shown", settings);

        Switch push = settings.getView().findViewById(R.id.switch_push);
        boolean before = push.isChecked();
        push.performClick();
        follow(home, a -> true, 500);

        assertEquals(!before, home.getSharedPreferences("settings.preferences.key", Context.MODE_PRIVATE)
                .getBoolean("settings.preferences.push.enabled", before));

        new LinkHandler().navigate(home, "ralsavia://opencredits");
        follow(home, a -> home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.creditsFragment") != null, 5000);
        assertNotNull("credits shown", home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.creditsFragment"));
    }
}

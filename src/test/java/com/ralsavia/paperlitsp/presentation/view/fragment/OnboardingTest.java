/*
 * Launches the home with no link and waits until the onboarding fragment found under TAG has a
 * view. It checks the welcome subtitle, taps the button and waits until the fragment is no longer
 * found. The configuration held by the removed fragment must then record the onboarding as shown.
 * TAG is package-visible, so TableOfContentsTest can find and close the same fragment.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.Test;

import app.bootstrap.Injector;
import app.config2.AppConfiguration;

/** The first start shows the onboarding with the configured welcome; its button closes it for good. */
public class OnboardingTest extends AppTest {

    static final String TAG = "OnboardingFragment.Fragment";

    @Test
    public void showsWelcomeUntilItsButtonIsPressed() throws Exception {
        PPNativeHomeActivity home = (PPNativeHomeActivity) launch(null);
        // The condition queries home rather than a. The fragment must have a view before its text
        // view can be read.
        follow(home, a -> onboarding(home) != null && onboarding(home).getView() != null, 10000);

        OnboardingFragment onboarding = onboarding(home);
        assertNotNull(onboarding);
        assertEquals("Willkommen", shown(onboarding.subTitleTextView).getText().toString());
        tap(onboarding.ctaButton);
        follow(home, a -> onboarding(home) == null, 10000);

        assertNull(onboarding(home));
        // The fragment's field still refers to its configuration after the fragment has left the
        // manager, so the flag can be read from it.
        AppConfiguration configuration = onboarding.configuration;
        assertTrue(configuration.getOnboardingShown());
    }

    private static OnboardingFragment onboarding(PPNativeHomeActivity home) {
        return (OnboardingFragment) home.getSupportFragmentManager().findFragmentByTag(TAG);
    }
}

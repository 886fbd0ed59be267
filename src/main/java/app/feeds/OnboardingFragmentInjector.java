/*
 * Writes an AppConfiguration directly into OnboardingFragment's configuration field, which must be
 * public because that class sits in another package.
 */
package app.feeds;

import com.ralsavia.paperlitsp.presentation.view.fragment.OnboardingFragment;

import app.config2.AppConfiguration;

public final class OnboardingFragmentInjector {

    public static void injectConfiguration(OnboardingFragment fragment, AppConfiguration configuration) {
        fragment.configuration = configuration;
    }

}

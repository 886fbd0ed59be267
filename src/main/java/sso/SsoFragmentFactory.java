/*
 * Chooses the SSO step from the checker's sign-in state and gives the fragment tag that goes with
 * it. tagFor and create each ask isSsoLoggedIn on their own. A caller that uses both gets a
 * matching tag and fragment only if the sign-in state does not change between the two calls.
 */
package sso;

import com.ralsavia.paperlitsp.presentation.sso.SSOLoginFragment;
import com.ralsavia.paperlitsp.presentation.sso.SSOProfileFragment;

import app.presenter.AccountExpirationChecker;
import app.presenter.AccountPresenter;

/**
 * Picks the SSO step to show: the profile while an SSO account is signed in, else the login.
 */
public final class SsoFragmentFactory {
    static final String PROFILE_TAG = "ssoFragment.SSOProfileFragment";
    static final String LOGIN_TAG = "ssoFragment.SSOLoginFragment";

    private SsoFragmentFactory() {
    }

    public static String tagFor(AccountExpirationChecker controller) {
        return controller.isSsoLoggedIn() ? PROFILE_TAG : LOGIN_TAG;
    }

    public static BaseSsoFragment create(AccountExpirationChecker controller, AccountPresenter navigator) {
        return controller.isSsoLoggedIn()
                ? SSOProfileFragment.newInstance(controller, navigator)
                : SSOLoginFragment.newInstance(controller, navigator);
    }
}

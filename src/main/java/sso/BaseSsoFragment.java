/*
 * Base of the SSO dialog's steps. The dialog must call setDependencies before the step uses
 * controller or presenter, because both stay null until then.
 */
package sso;

import androidx.fragment.app.Fragment;

import app.presenter.AccountExpirationChecker;
import app.presenter.AccountPresenter;

/**
 * A step of the SSO dialog (login or profile), shown as a child of SSOFragment. The dialog hands
 * it the account checker and the presenter that performs its actions.
 */
public abstract class BaseSsoFragment extends Fragment {

    protected AccountExpirationChecker controller;
    protected AccountPresenter presenter;

    public void setDependencies(AccountExpirationChecker controller, AccountPresenter presenter) {
        this.controller = controller;
        this.presenter = presenter;
    }
}

/*
 * Static setters for a RestorePurchasesCommand: setPresenter assigns the IssueListener to
 * navigator, and setNavigator assigns the RestorePurchasesPresenter to restorePurchasePresenter.
 */
package app.deeplink2;

import app.presenter.RestorePurchasesPresenter;
import app.navigation.IssueListener;

public final class CommandInjector11 {
    public static void setPresenter(RestorePurchasesCommand target,  IssueListener obj) {
        target.navigator = obj;
    }

    public static void setNavigator(RestorePurchasesCommand target,  RestorePurchasesPresenter obj) {
        target.restorePurchasePresenter = obj;
    }
}

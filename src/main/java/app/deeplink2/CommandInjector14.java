/*
 * Static setters for a BaseSsoLoginCommand. The two setStore overloads differ by parameter type:
 * one assigns the AuthSession to api, the other the AppConfiguration to dialogHelper. setNavigator
 * assigns ssoLoginPresenter.
 */
package app.deeplink2;

import app.config2.AppConfiguration;
import app.presenter.AccountPresenter;
import app.remote.AuthSession;

public final class CommandInjector14 {
    public static void setStore(BaseSsoLoginCommand target,  AuthSession obj) {
        target.api = obj;
    }

    public static void setStore(BaseSsoLoginCommand target,  AppConfiguration obj) {
        target.dialogHelper = obj;
    }

    public static void setNavigator(BaseSsoLoginCommand target,  AccountPresenter obj) {
        target.ssoLoginPresenter = obj;
    }
}

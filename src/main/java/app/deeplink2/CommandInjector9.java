package app.deeplink2;

import app.navigation.IssueListener;

/**
 * Sets the navigator field of an OpenZalnoLorCommand.
 */
public final class CommandInjector9 {
    public static void setPresenter(OpenZalnoLorCommand target,  IssueListener obj) {
        target.navigator = obj;
    }
}

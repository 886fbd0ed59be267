/*
 * Static setters that assign a ChannelCommand's flow (ListRequest) and presenter (IssueListener)
 * fields directly.
 */
package app.deeplink2;

import app.content.ListRequest;
import app.navigation.IssueListener;

public final class CommandInjector1 {
    public static void setFlow(ChannelCommand target,  ListRequest obj) {
        target.flow = obj;
    }

    public static void setPresenter(ChannelCommand target,  IssueListener obj) {
        target.presenter = obj;
    }
}

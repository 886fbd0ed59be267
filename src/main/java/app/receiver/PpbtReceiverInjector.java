/*
 * Gives a receiver its presenter; only a class in this package can reach that package-private
 * field.
 */
package app.receiver;

import app.view.IssuePresenter;

/**
 * Sets PpbtBroadcastReceiver's package-private field from outside (the injector graph).
 */
public final class PpbtReceiverInjector {

    public static void injectPresenter(PpbtBroadcastReceiver instance, IssuePresenter presenter) {
        instance.presenter = presenter;
    }
}

/*
 * Checks each incoming broadcast and passes its URL and open type to the subclass hook, so
 * subclasses only ever see a non-empty URL and a non-null open type. The receiver never sets the
 * presenter field itself: PpbtReceiverInjector fills it in, and it stays null until that call is
 * made.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.view.IssuePresenter;

/**
 * Receives the "open this URL" broadcast (extras "url" and "ppbt", the open type: header, safari,
 * mini, ...) and hands both to the subclass. A broadcast without a url is ignored; a missing open
 * type counts as "header".
 */
public abstract class PpbtBroadcastReceiver extends BroadcastReceiver {

    /** Logs the screens the opened URLs lead to; set by PpbtReceiverInjector. */
    IssuePresenter presenter;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra("url");
        // An empty string is treated like a missing extra, so onBroadcastReceived never gets "" as
        // the URL.
        if (url == null || url.isEmpty()) {
            return;
        }
        String openType = intent.getStringExtra("ppbt");
        if (openType == null) {
            openType = "header";
        }
        onBroadcastReceived(context, openType, url, intent);
    }

    protected abstract void onBroadcastReceived(Context context, @NonNull String openType,
                                                @NonNull String url, Intent intent);
}

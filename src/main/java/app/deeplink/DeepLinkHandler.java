/*
 * Turns incoming intents into in-app ralsavia commands and hands them to the Navigator after a
 * delay. handleIntent rewrites the intent's data URI, records a DeepLinkCommand in pendingLinks
 * and schedules navigation. flushPending opens every pending command immediately. Both paths
 * remove a command from pendingLinks before navigating.
 */
package app.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.navigation.Navigator;
import app.text.StringUtils;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class DeepLinkHandler {

    private final Navigator navigator;
    private final Set<DeepLinkCommand> pendingLinks;

    public DeepLinkHandler(Navigator navigator) {
        this.navigator = navigator;
        this.pendingLinks = new HashSet<>();
    }

    private void openDelayed(FragmentActivity activity, String str, String command) {
        // Waits 3000 ms unless the activity is a PPNativeHomeActivity whose loading is done; in
        // that case the task is posted with no delay.
        int minDelay = 3000;

        if ((activity instanceof PPNativeHomeActivity) && (((PPNativeHomeActivity) activity).loadingDone)) {
            minDelay = 0;
        }

        // The task runs on the calling thread's looper, so this must be called from a thread that
        // has one. It navigates only if the link is still pending or has no origin, so a link
        // already taken by flushPending is not opened twice.
        new Handler().postDelayed(() -> openIfPending(command, activity, str), minDelay);
    }

    private String buildRalsaviaUri(String uri) {
        if (!StringUtils.isEmpty(uri)) {
            Uri url = Uri.parse(uri);
            if (!StringUtils.isEmpty(url.getQuery()) && !StringUtils.isEmpty(url.getQueryParameter("action"))) {
                StringBuilder str = new StringBuilder("ralsavia:/");
                Set<String> params = url.getQueryParameterNames();
                for (String param : params) {
                    str.append("/").append(url.getQueryParameter(param));
                }
                return str.toString();
            }
        }
        return null;
    }

    private String replaceSchemeWithRalsavia(String scheme, String uri) {
        return uri.replace(scheme, "ralsavia");
    }

    private String extractDataString(Intent intent) {
        return intent.getDataString();
    }

    @Nullable
    private String rewriteUrl(String scheme, String uri) {
        // The scheme comparison is case-sensitive. Every other scheme, including ralsavia itself,
        // goes through plain text replacement.
        if (scheme.equals("http") || scheme.equals("https")) {
            return buildRalsaviaUri(uri);
        } else {
            return replaceSchemeWithRalsavia(scheme, uri);
        }
    }

    private boolean isPending(String origin) {
        for (DeepLinkCommand command: pendingLinks) {
            if (command.getDeepLink().equals(origin)) {
                return true;
            }
        }
        return false;
    }

    private void openIfPending(String origin, FragmentActivity activity, String ralsaviaCommand) {
        if (origin == null || isPending(origin)) {
            removePending(origin);
            navigator.navigate(activity, ralsaviaCommand);
        }
    }

    /**
     * Breaking right after remove ends the for-each before its iterator is used again, which would
     * otherwise throw ConcurrentModificationException. Only the first matching command is removed
     * per call.
     */
    private void removePending(String origin) {
        for (DeepLinkCommand command: pendingLinks) {
            if (command.getDeepLink().equals(origin)) {
                pendingLinks.remove(command);
                break;
            }
        }
    }

    /**
     * Intents with no scheme are ignored. A data string that is already pending is dropped, so a
     * repeated intent does not schedule a second open.
     */
    public void handleIntent(FragmentActivity activity, Intent intent) {
        String scheme = intent.getScheme();
        if (scheme == null) {
            return;
        }

        String dataString = extractDataString(intent);
        if (isPending(dataString)) {
            return;
        }

        String ralsaviaCommand = rewriteUrl(scheme, dataString);
        DeepLinkCommand deepLink = new DeepLinkCommand(ralsaviaCommand, dataString);
        // The command is recorded even when rewriting gives null or an empty string. No open is
        // scheduled in that case, and the command stays pending until flushPending navigates with
        // it.
        pendingLinks.add(deepLink);

        if (!StringUtils.isEmpty(ralsaviaCommand)) {
            // Coupon redemption first schedules the newsstand. Its origin is null, so it opens
            // without a pending check.
            if (ralsaviaCommand.toUpperCase().contains("REDEEMCOUPON")) {
                openDelayed(activity, "ralsavia://opennewsstand", null);
            }
            openDelayed(activity, ralsaviaCommand, dataString);
        }
    }

    /**
     * Navigates every pending command at once, in HashSet order, which is unspecified. Delayed
     * tasks for these origins later find them no longer pending and skip.
     */
    public void flushPending(FragmentActivity activity) {
        if (!pendingLinks.isEmpty()) {
            // iterate over a copy, removePending changes the set
            for (DeepLinkCommand command: new ArrayList<>(pendingLinks)) {
                removePending(command.getDeepLink());
                navigator.navigate(activity, command.getAppCommand());
            }
        }
    }
}

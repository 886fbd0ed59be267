/*
 * Opens URLs delivered by broadcast in the way the broadcast's open type asks. onBroadcastReceived
 * sends any URL whose scheme is not http, https or file to an external app that can resolve it.
 * Other URLs go to dispatchOpen, which picks by openType: "header" starts PPHeaderActivity,
 * "safari" fires an ACTION_VIEW intent, "mini" shows a web dialog or PPMiniWebViewActivity, and
 * "browser" prefers a Chrome Custom Tab and falls back to PPBrowserActivity. The header path and
 * the browser fallback also ask the inherited presenter to show a "web" fragment on the current
 * activity, and an unknown open type does nothing.
 */
package app.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.receiver.PpbtBroadcastReceiver;
import app.reader4.ReaderApplication;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.activity.PPMiniWebViewActivity;

import java.util.List;

public class BrowserUrlReceiver extends PpbtBroadcastReceiver {

    public BrowserUrlReceiver() {
        com.ralsavia.reader.util.Injector.registerDownloadListener(this);
    }

    /**
     * True when at least one activity answers the intent as a default handler. openInExternalApp
     * checks this so startActivity is never called for a URL nothing can open, which would throw
     * ActivityNotFoundException.
     */
    private static boolean canHandleIntent(Context context, Intent intent) {
        List<ResolveInfo> activities = context
                .getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }

    /**
     * Only the Chrome package is queried, so another browser that offers the Custom Tabs service
     * still counts as unavailable here.
     */
    private static boolean isCustomTabsAvailable(@NonNull Context context) {
        Intent i = new Intent("android.support.customtabs.action.CustomTabsService");
        i.setPackage("com.android.chrome");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentServices(i, 0);
        return resolveInfos != null && !resolveInfos.isEmpty();
    }

    /**
     * Schemes are compared ignoring case. A string with no scheme parses to a null scheme and,
     * like a "tel:" URL, is routed to an external app.
     */
    private boolean isWebUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return scheme != null && (scheme.equalsIgnoreCase("HTTP") ||
                scheme.equalsIgnoreCase("HTTPS") ||
                scheme.equalsIgnoreCase("FILE"));
    }

    private void dispatchOpen(Context context, @NonNull String openType,
                              @NonNull String url, Intent intent) {
        switch (openType) {
            case "header":
                openInHeader(context, url, intent);
                break;
            case "safari":
                openInSafari(context, url);
                break;
            case "mini":
                openInMiniWebView(context, url);
                break;
            case "browser":
                openInBrowser(context, url);
                break;
        }
    }

    private void openInBrowser(Context context, @NonNull String url) {
        Activity activity = null;

        // A Custom Tab needs an Activity to launch from, so a non-Activity context falls back to
        // whatever activity the application reports as current.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (ReaderApplication.getCurrentActivity() != null) {
            activity = ReaderApplication.getCurrentActivity();
        }

        // URLs starting with "file" always take the PPBrowserActivity path, even when Custom Tabs
        // are available.
        if (activity != null &&
                isCustomTabsAvailable(activity) &&
                !isFileUrl(url)) {
            openInCustomTab(activity, url);
        } else {
            Intent intent = new Intent(context, PPBrowserActivity.class);
            intent.setData(Uri.parse(url));
            // Tells the started activity which class asked for it, by the canonical class name of
            // the calling context.
            intent.putExtra("SENDER", context.getClass().getCanonicalName());
            ReaderApplication.startActivityFrom(context, intent);
            presenter
                    .showFragment("web", "web/{url}".replace("{url}", url), ReaderApplication.getCurrentActivity());
        }
    }

    private void openInHeader(Context context, @NonNull String url, Intent intent) {
        Intent headerIntent = new Intent(context, PPHeaderActivity.class);
        headerIntent.setData(Uri.parse(url));
        headerIntent.putExtra("SENDER", context.getClass().getCanonicalName());
        // Copies the caller's localData parcelable onto the header intent unchanged, so the header
        // activity receives whatever the broadcast carried.
        headerIntent.putExtra("BrowserUrlBroadcastReceiver.localData",
                (Parcelable) intent.getParcelableExtra("BrowserUrlBroadcastReceiver.localData"));

        // -1 means no result code was sent. Any other value, for example 42, starts the header
        // activity for a result on the current activity with that code.
        int forResultCode = intent.getIntExtra("forResultCode", -1);
        if (forResultCode != -1) {
            ReaderApplication.startActivityForResultCurrent(headerIntent, forResultCode);
        } else {
            ReaderApplication.startActivityFrom(context, headerIntent);
        }

        // The fragment type is "web/" followed by the raw URL, so url "x" gives "web/x".
        presenter.showFragment(
                "web",
                "web/{url}".replace("{url}", url),
                ReaderApplication.getCurrentActivity()
        );
    }

    private void openInCustomTab(Activity activity, @NonNull String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        int color = activity.getResources().getColor(R.color.primary_background_color_1);
        builder.setToolbarColor(color);

        CustomTabsIntent customTabIntent = builder.build();
        // Pins the tab to Chrome, matching the package that isCustomTabsAvailable checked.
        customTabIntent.intent.setPackage("com.android.chrome");

        customTabIntent.launchUrl(activity, Uri.parse(url));
    }

    private void openInMiniWebView(Context context, @NonNull String url) {
        if (context != null) {
            // A FragmentActivity gets both a local broadcast carrying the URL and a
            // WebDialogFragment shown on its support fragment manager. Any other context starts
            // PPMiniWebViewActivity instead, and a null context opens nothing.
            if (context instanceof FragmentActivity) {

                Intent intent = new Intent("PPNativeHomeActivity.openWebContent");
                intent.putExtra("PPNativeHomeActivity.webContentUrl", url);
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(intent);

                WebDialogFragment
                        .newInstance(url, false, false)
                        .show
                                (
                                        ((FragmentActivity) context)
                                                .getSupportFragmentManager(),
                                        "SPBrowserUrlBroadcastReceiver.dialogFragment"
                                );
            } else {
                Intent intent = new Intent(context, PPMiniWebViewActivity.class);
                intent.setData(Uri.parse(url));
                ReaderApplication.startActivityFrom(context, intent);
            }
        }
    }

    private void openInSafari(Context context, @NonNull String url) {
        if (context != null) {
            Intent openIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets startActivity succeed from a context that is not an Activity.
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openIntent.setData(Uri.parse(url));
            context.startActivity(openIntent);
        }
    }

    private void openInExternalApp(Context context, @NonNull String url) {
        Intent intent;
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (canHandleIntent(context, intent)) {
            context.startActivity(intent);
        }
    }

    private boolean isFileUrl(@NonNull String url) {
        return url.startsWith("file");
    }

    @Override
    protected void onBroadcastReceived(Context context, @NonNull String openType,
                                       @NonNull String url, Intent intent) {
        if (!isWebUrl(url)) {
            openInExternalApp(context, url);
        } else {
            dispatchOpen(context, openType, url, intent);
        }
    }
}

package app.deeplink2;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

public class RateAppActivity extends BaseCommand {

    RateAppActivity(FragmentActivity activity, String data) {
        super(activity, data);
    }

    @Override
    public void execute2() {
        // Returns without effect when no activity is attached, since both the package name and
        // startActivity need one.
        if (activity == null)
            return;
        String myPackageName = activity.getPackageName();

        try {
            activity.startActivity(marketIntent(myPackageName));
        } catch (android.content.ActivityNotFoundException anfe) {
            activity.startActivity(webStoreIntent(myPackageName));
        }
    }

    @NonNull
    private Intent marketIntent(String myPackageName) {
        final Uri uri = Uri.parse("market://details?id=" + myPackageName);
        final Intent market = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store activity out of the history stack once the user leaves it.
        market.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return market;
    }

    @NonNull
    private Intent webStoreIntent(String myPackageName) {
        final Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + myPackageName);
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}

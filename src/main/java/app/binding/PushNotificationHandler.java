/*
 * Connects app events to the com.onesignal classes. As an IssueView attached to the presenter,
 * each callback passes a seconds timestamp or a flag to q2_2.v1 under a fixed key. As a q2_2.f0_2,
 * its g method turns the p1_2 it receives into a VIEW intent. register must run after
 * construction: it sets up q2_2 with the context and bundle id, installs this object through
 * q2_2.B1 and subscribes to the device id, which is passed on once before unsubscribing.
 */
package app.binding;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.config2.AppConfiguration;
import app.deviceid.DeviceInfo;
import app.text.StringUtils;
import app.upgrade.UpgradeHelper;
import app.view.IssuePresenter;
import app.view.IssueView;

import com.onesignal.p1_2;
import com.onesignal.q2_2;

import java.net.URLEncoder;

import org.json.JSONException;

public class PushNotificationHandler implements DeviceInfo.DeviceIdListener, IssueView, q2_2.f0_2 {

    private Context context;
    private AppConfiguration config;
    private UpgradeHelper settings;
    private DeviceInfo oneSignal;

    private final IssuePresenter analytics;

    public PushNotificationHandler(Context context, IssuePresenter analytics, UpgradeHelper settings, AppConfiguration config) {
        this.context = context;
        this.settings = settings;
        this.oneSignal = DeviceInfo.getInstance();
        this.analytics = analytics;
        this.config = config;
        this.analytics.attachView(this);
    }

    /**
     * Whole seconds since the epoch as a decimal string; integer division truncates, so
     * 1700000000999 ms gives "1700000000".
     */
    private String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    @Override
    public void onDeviceId(String deviceId) {
        q2_2.v1("deviceId", deviceId);
        // Unsubscribes after the first id, so later device-id callbacks no longer reach this
        // object.
        oneSignal.removeListener(this);
    }

    @Override
    public void showLoading() {
        q2_2.v1("lastFeedViewDate", currentTimestamp());
    }

    @Override
    public void hideLoading() {
        q2_2.v1("lastIssueDownloadDate", currentTimestamp());
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        q2_2.v1("userLogged", Boolean.toString(refreshing));
    }

    @Override
    public void onDownloadStarted() {
        q2_2.v1("lastNewsstandViewDate", currentTimestamp());
    }

    @Override
    public void onDownloadFinished() {
        q2_2.v1("lastSingleIssuePurchaseDate", currentTimestamp());
    }

    @Override
    public void onDownloadFailed() {
        q2_2.v1("lastWebcontentViewDate", currentTimestamp());
    }


    @Override
    public void g(p1_2 openResult) {
        analytics.hideSnackbar("launchFromPush", "");

        String platformUrl = this.config.getPlatformUrl();
        // With an empty platform URL, nothing is launched after the hideSnackbar call.
        if (!StringUtils.isEmpty(platformUrl)) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The context need not be an Activity, and startActivity from a non-Activity context
            // needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // LINK and MODAL append their query straight to platformUrl with no separator.
            // Example: link "a b?c" encodes to "a+b%3Fc", giving platformUrl +
            // "openlink?url=a+b%3Fc".
            switch (ActionParser.parseActionType(openResult.d().d())) {
                case LINK:
                    try {
                        intent.setData(Uri.parse(platformUrl + "openlink?url=" + URLEncoder.encode(openResult.d().d().getString("link"))));
                    } catch (JSONException e) {
                        // If "link" is missing, the trace is printed and the intent still starts,
                        // with no data set.
                        e.printStackTrace();
                    }
                    break;
                case MODAL:
                    intent.setData(Uri.parse(platformUrl + "showdialog?body=" + URLEncoder.encode(openResult.d().f())));
                    break;
                default:
                    if (!StringUtils.isEmpty(openResult.d().g())) {
                        intent.setData(Uri.parse(openResult.d().g()));
                    } else {
                        intent.setData(Uri.parse(platformUrl));
                    }
                    break;
            }

            context.startActivity(intent);
        }

    }

    @Override
    public void D(boolean z, String str, String str2) {
    }


    @Override
    public void onRetry() {
        q2_2.v1("lastSubscriptionPurchaseDate", currentTimestamp());
    }

    public void register() {
        q2_2.L0(context);
        q2_2.y1(config.getPlatformBundleId());
        q2_2.B1(this);
        oneSignal.addListener(this);
    }

    public void setPushEnabled(boolean pushEnabled) {
        // Passes the inverse, so setPushEnabled(true) calls q2_2.F(false).
        q2_2.F(!pushEnabled);
    }
}

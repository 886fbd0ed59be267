/*
 * Drives a configuration refresh: checkForUpdates hands the work to the executor, which restores a
 * stored auth token, fetches a project or general configuration, and merges it into the shared
 * AppConfiguration. After the merge it requests a device id, and once the id arrives a second
 * executor task stores the configuration remotely and records whether it changed. In the same
 * pass, a stored update-service URL starts a service plus a receiver for update broadcasts; with
 * no URL, a "SPApplication.configurationLoaded" local broadcast is sent instead.
 */
package app.config2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.account.AccountManager;
import app.deviceid.DeviceInfo;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;
import app.log.Logger;
import app.model.JsonDataEditor;
import app.remote.AuthSession;
import com.ralsavia.android.weinmagazinde.R;
import app.text.StringUtils;

import com.ralsavia.reader.activity.PPSignInActivity;
import com.ralsavia.reader.service.firebase.FirebaseService;
import com.ralsavia.reader.util.ParamsReplacer;

public class ConfigurationManager {

    /**
     * Runs both the configuration fetch and the later remote store off the caller's thread.
     */
    private final ThreadExecutor executor;
    private AuthSession configurationApi;
    private AccountManager analyticsService;
    private SettingsStore firebaseHelper;
    private PostExecutionThread sessionHandler;
    private AppConfiguration appConfiguration;
    /**
     * The last receiver registered for update broadcasts, kept so the next registration can
     * unregister it.
     */
    private BroadcastReceiver updateReceiver;

    public ConfigurationManager(AppConfiguration appConfiguration, AuthSession configurationApi, AccountManager analyticsService, ThreadExecutor executor, PostExecutionThread sessionHandler, SettingsStore firebaseHelper) {
        this.appConfiguration = appConfiguration;
        this.configurationApi = configurationApi;
        this.analyticsService = analyticsService;
        this.executor = executor;
        this.sessionHandler = sessionHandler;
        this.firebaseHelper = firebaseHelper;
    }

    /**
     * Returns the platform previewer flag of the configuration.
     */
    public boolean isBillingEnabled() {
        return appConfiguration.isPlatformFree();
    }

    private void applyConfiguration(JsonDataEditor configuration, SharedPreferences prefs, Context context, Boolean force) {
        appConfiguration.mergeConfiguration(configuration);
        requestRemoteConfiguration(context, prefs, force);
    }

    /**
     * Returns at once; force is passed down to the remote store call, where it is inverted.
     */
    public void checkForUpdates(Context context, Boolean force) {
        Logger.debug("ConfigurationManager - checkForConfigurationUpdates()");

        // Fetch the configuration in the background
        executor.execute(() -> checkForConfigurationUpdates2(context, force));
    }

    /**
     * A stored sign-in token, when non-empty, is handed to the API before any configuration
     * request.
     */
    private void loadProjectId(SharedPreferences prefs) {
        String token = prefs.getString(PPSignInActivity.AUTH_TOKEN_KEY, "");
        if (!StringUtils.isEmpty(token)) {
            configurationApi.setProject(token);
        }
    }

    @NonNull
    private String getBundleOrDefault(Context context, SharedPreferences prefs) {
        String bundle;
        if (appConfiguration.isPlatformFree()) {
            bundle = getBundleId(prefs);
        } else {
            bundle = getDefaultBundleId(context);
        }
        return bundle;
    }

    @NonNull
    private String getDefaultBundleId(Context context) {
        return context.getResources().getString(R.string.DEFAULT_BUNDLE_ID);
    }

    @NonNull
    private String getBundleId(SharedPreferences prefs) {
        return prefs.getString("bundleId", "");
    }

    /**
     * With a stored projectId the account manager is refreshed, the project and bundle ids are
     * pushed into AppConfiguration, and the project configuration is requested; without one, the
     * general configuration is requested.
     */
    private JsonDataEditor loadConfigurationFromPreferences(SharedPreferences prefs) {
        JsonDataEditor configuration;
        if (prefs.contains("projectId")) {
            analyticsService.refresh();
            String projectId = prefs.getString("projectId", "");
            appConfiguration.setProjectId(projectId);
            String bundleId = getBundleId(prefs);
            appConfiguration.setBundleId(bundleId);
            Logger.debug("checkForConfigurationUpdates - projectId found in preferences: prjId=" + projectId + " and bundleId=" + bundleId);
            configuration = configurationApi.getProjectConfiguration(projectId);
        } else {
            Logger.debug("checkForConfigurationUpdates - projectId not found in preferences");
            configuration = configurationApi.getConfiguration();
        }
        return configuration;
    }

    /**
     * Runs on the executor thread and opens the same preferences file that AppConfiguration uses.
     */
    private void checkForConfigurationUpdates2(Context context, Boolean force) {
        SharedPreferences prefs = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        loadProjectId(prefs);
        JsonDataEditor configuration = loadConfigurationFromPreferences(prefs);
        applyConfiguration(configuration, prefs, context, force);
    }

    private void requestRemoteConfiguration(Context context, SharedPreferences prefs, Boolean force) {
        // On success the remote store is scheduled on the executor; on failure nothing happens, so
        // configurationChanged keeps its previous value.
        DeviceInfo.getInstance().requestDeviceId(new DeviceInfo.Listener() {
            @Override
            public void onDeviceIdReceived(String deviceId) {
                executor.execute(() -> fetchConfiguration(context, prefs, deviceId, force));
            }

            private void fetchConfiguration(Context context, SharedPreferences prefs, String deviceId, Boolean force) {
                fetchRemoteConfiguration(context, prefs, deviceId, force);
            }

            @Override
            public void onDeviceIdFailed(boolean showingProgress, String accessToken, String type) {
            }
        });

        String url = prefs.getString("FirebaseService.firebaseUrl", "");
        if (!StringUtils.isEmpty(url)) {
            startFirebaseService(context, url);
        } else {
            // No firebase url stored in the preferences file.
            // Notify that the configuration was loaded
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
            broadcastManager.sendBroadcast(new Intent("SPApplication.configurationLoaded"));
        }
    }


    /**
     * A new receiver is registered on every call and replaces the one registered by the previous
     * call.
     */
    private void registerUpdateReceiver(Context context) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        if (updateReceiver != null) {
            broadcastManager.unregisterReceiver(updateReceiver);
        }
        updateReceiver = new ConfigurationReceiver(broadcastManager, appConfiguration, firebaseHelper);
        IntentFilter filter = new IntentFilter("FirebaseService.configurationUpdate");
        broadcastManager.registerReceiver(updateReceiver, filter);
    }

    private void startFirebaseService(Context context, String url) {
        registerUpdateReceiver(context);
        startFirebaseUpdates(context, url);
    }

    /**
     * A force of true sends false as the third argument, and false sends true. Any exception is
     * printed and leaves configurationChanged unchanged.
     */
    private void fetchRemoteConfiguration(Context context, SharedPreferences prefs, String udid, Boolean force) {
        try {
            String bundleId = getBundleOrDefault(context, prefs);
            boolean boo = configurationApi.storeConfiguration(udid, bundleId, !force);
            appConfiguration.setConfigurationChanged(boo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startFirebaseUpdates(Context context, String url) {
        Intent intent = new Intent(context, FirebaseService.class);
        // Placeholders in the stored URL are replaced before it is parsed and sent as the intent
        // data.
        intent.setData(Uri.parse(ParamsReplacer.replaceIn(url)));
        context.startService(intent);
    }
}

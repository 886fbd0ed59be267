/*
 * Holds the device and app description as one process-wide key/value object that create fills once
 * and callers read as JSON. create gathers the static facts (OS, build, package, locale, screen
 * and user agent) into the wrapper. getFullState copies that into a new JSONObject and adds values
 * that change over time: timestamp, screen size, network type and operator, device id, project key
 * and, when an account exists, the account id. Device ids arrive later through a DeviceInfo
 * listener that writes into the same instance. getInstance returns null until create has run.
 */
package app.reader4;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.config2.AppConfiguration;
import app.deviceid.DeviceInfo;
import com.ralsavia.android.weinmagazinde.R;
import app.log.DebugAssertions;
import app.log.Logger;
import app.model.AppAccount;
import app.model.AppAccountList;
import app.di.scoped.Preconditions;

import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.JsonMapWrapper;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationState extends JsonMapWrapper {
    /**
     * The constructor sets this itself, not create. Once any instance exists, every later create
     * call skips the whole fill-in and returns that instance, ignoring its arguments.
     */
    private static ApplicationState instance = null;

    private final Application application;
    private final NetworkStatus networkStatus;
    private final AppConfiguration projectConfig;
    private final AppAccountList userSession;

    private ApplicationState(Application application, AppConfiguration projectConfig, AppAccountList userSession)
    {
        this.application = application;
        instance = this;
        // Wraps the application context; getFullState asks it for the network type and operator on
        // every call.
        networkStatus = new NetworkStatus(application.getApplicationContext());
        this.projectConfig = projectConfig;
        this.userSession = userSession;
    }

    /**
     * Synchronized so that two threads cannot both see instance as null and build two states. A
     * JSONException at any put stops the filling at that key, but the partly filled instance is
     * still returned. The DisplayMetrics and Display are read only here, for screenDpi and
     * screenScale.
     */
    public synchronized static ApplicationState create(Application application, DisplayMetrics displayMetrics, Display display, AppConfiguration projectConfig, AppAccountList userSession)
    {
        if (instance == null) {
            final ApplicationState state = new ApplicationState(application, projectConfig, userSession);
            try {
                // Registers the DeviceInfo listener before anything else is filled, so an id
                // delivered later lands in this same instance.
                populateDeviceIds(state);

                state.put("drm", "v2");
                state.put("name", "");
                state.put("systemName", "Android");
                state.put("systemVersion", Build.VERSION.RELEASE);
                state.put("model", Build.MODEL);
                state.put("deviceBrand", Build.BRAND);
                state.put("deviceModel", Build.MODEL);
                // deviceType, deviceClass and target all come from the same getDeviceType check:
                // "phone" for DISPLAY_PHONE and "tablet" for any other type.
                state.put("deviceType", (FileUtils.getDeviceType(application) == ReaderApplication.DisplayType.DISPLAY_PHONE) ? "phone" : "tablet");
                state.put("manufacturer", Build.MANUFACTURER);
                state.put("fingerprint", Build.FINGERPRINT);
                PackageInfo packageInfo = FileUtils.getPackageInfo(application);
                DebugAssertions.assertNotNull(packageInfo);
                // Without package info the four bundle keys stay unset, and filling carries on
                // with bundleName.
                if (packageInfo != null) {
                    state.put("bundleId", packageInfo.packageName);
                    state.put("bundleIdStore", packageInfo.packageName);
                    state.put("bundleVersion", packageInfo.versionName);
                    state.put("bundleCode", Integer.toString(packageInfo.versionCode));
                }
                state.put("bundleName", application.getString(R.string.appName));
                state.put("language", Locale.getDefault().getLanguage());
                state.put("timeZone", TimeZone.getDefault().getDisplayName() + " (" + TimeZone.getDefault().getID() + ")");
                state.put("folioVersion", "29.0.0");
                state.put("screenDpi", String.valueOf(displayMetrics.densityDpi));
                // Dividing the shorter screen side in pixels by the dpi gives that side in inches;
                // multiplied by 100 and formatted without decimals, it becomes screenScale. For
                // example, a 1080x2340 display at 480 dpi gives 1080 / 480 = 2.25, so the value is
                // "225".
                final float diagonalDpi = Math.min(display.getWidth(), display.getHeight()) / (float) displayMetrics.densityDpi;
                DecimalFormat decimalFormat = new DecimalFormat("###");
                state.put("screenScale", decimalFormat.format(diagonalDpi * 100f));
                state.put("email", "");

                String target = FileUtils.getDeviceType(application) == ReaderApplication.DisplayType.DISPLAY_PHONE ? "phone" : "tablet";
                state.put("deviceClass", target);
                state.put("target", target);

                // API 17 and later read the default user agent through WebSettings; older versions
                // create a WebView only to read the user agent string from its settings.
                String ua = Build.VERSION.SDK_INT > 16 ? WebSettings.getDefaultUserAgent(application) : new WebView(application).getSettings().getUserAgentString();
                // The version part is left empty when package info is missing.
                ua += "(compatible; Inkleaf)/" + application.getString(R.string.appName) + (packageInfo != null ? packageInfo.versionName : "");
                state.put("webViewUserAgent", ua);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public static ApplicationState getInstance() {
        return instance;
    }

    /**
     * Returns the attribute's value, or an empty string when getString throws, for instance
     * because the key is absent.
     */
    public static String getStringOrEmpty(JSONObject json, String attribute) {
        String value = "";
        try {
            value = json.getString(attribute);
        } catch (JSONException e) {
        }
        return value;
    }

    private static void populateDeviceIds(final ApplicationState state) throws JSONException {
        // initialize the strings to null to make sure that if the values never get filled in
        // then they'll be "deleted" from the JSONObject
        state.put("uniqueIdentifier", null);
        state.put("deviceId", null);
        // generate the hash value using a null unique identifier - in case things go wrong
        String hash = FileUtils.getHash(null);
        state.put("hash", hash);

        // The listener keeps a reference to state and rewrites uniqueIdentifier and deviceId on
        // each onUniqueIdentifier call; onDeviceIdsLoaded ignores its values.
        DeviceInfo.getInstance().addListener(new DeviceInfo.DeviceIdListener() {
            @Override
            public void onUniqueIdentifier(String uniqueIdentifier) {
                try {
                    state.put("uniqueIdentifier", uniqueIdentifier);
                    state.put("deviceId", uniqueIdentifier);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onDeviceIdsLoaded(boolean newUUID, String deviceId, String uniqueIdentifier) {

            }
        });
    }

    /**
     * Works on a copy: the state is serialized with toString and parsed into a new JSONObject, so
     * the keys added here never reach the stored state. It returns null if the parse throws, and
     * an object missing the later keys if a put throws.
     */
    public JSONObject getFullState() {
        String stateString = toString();
        Preconditions.checkStateWithMessage("The state is corrupted. Number of state elements: " + length() + "\n keys: " + names(), stateString);
        JSONObject result = null;

        try {
            result = new JSONObject(stateString);

            result.put("timestamp", Long.toString(System.currentTimeMillis()));

            Display display = ((WindowManager) application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            result.put("screenWidth", Integer.toString(display.getWidth()));
            result.put("screenHeight", Integer.toString(display.getHeight()));
            result.put("networkType", networkStatus.getNetworkType());
            result.put("networkOperator", networkStatus.getNetworkOperator());
            // Overrides the stored id keys with the id DeviceInfo reports at call time.
            String uuid = DeviceInfo.getInstance().getDeviceId();
            result.put("uniqueIdentifier", uuid);
            result.put("deviceId",uuid);

            result.put("projectId", projectConfig.getPlatformKeyValue());
            final AppAccount appAccount = userSession.getAppAccount();
            // ralsaviaId is present only when an account exists.
            if (appAccount != null) {
                result.put("ralsaviaId", appAccount.getRalsaviaId());
            }
        } catch (JSONException e) {
            Logger.warning("unable to return the full state " + e.getMessage());
        }

        return result;
    }

    /**
     * The state as a plain map (nested objects as maps, arrays as lists).
     */
    public Map<String, Object> getMap() throws JSONException {
        return toMap();
    }

    public Object remove2(String key) {
        return this.remove(key);
    }

    public void setBundleId(String bundleId){
        putSafe("bundleId", bundleId);
    }

    // Puts the value, printing JSON errors instead of throwing them.
    public void putSafe(String key, Object value) {
        try {
            this.put(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Rebuilds the string from getMap when the wrapper's own toString yields null. If that
        // also fails, null is returned, and getFullState passes that null to its precondition
        // check.
        String result = super.toString();
        if (result == null) {
            try {
                Map state = getMap();
                Log.w("Inkleaf", "PPApplicationState.toString - super.toString returns null, trying to recover." + "\ncurrent state:\n" + state.toString());
                result = new JSONObject(state).toString();
            } catch (JSONException e) {
                Log.w("Inkleaf", "PPApplicationState.toString - super.toString returns null, recover fails.");
            }
        }
        return result;
    }
}

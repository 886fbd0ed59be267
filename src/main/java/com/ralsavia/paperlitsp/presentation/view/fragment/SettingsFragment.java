/*
 * Runs a settings dialog with a push-notification switch, a storage-location switch, links to
 * licenses and a privacy page, logos, and version and device-id labels. onCreateView binds views
 * and injects dependencies before setting up each section, since the setup reads the injected
 * objects. The push switch is mirrored into a private SharedPreferences file and handed to the
 * push handler. Turning the storage switch on checks both storage permissions; if they are
 * missing, it registers a one-shot local broadcast receiver and requests them with code 1234. A
 * granted or denied result starts a BackgroundTask that moves storage and then sets the switch.
 * Link pages open in an in-dialog WebView that slides over the settings list, and closing first
 * slides it back.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.view.PPWebView;

import app.bootstrap.Injector;
import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.deviceid.DeviceInfo;
import app.fragment.ProgressDialog2;
import app.feeds.BaseStyledDialogFragment;
import app.loader.DrawableLoader;
import app.binding.PushNotificationHandler;
import app.reader4.ReaderApplication;
import storage.StorageManager;

public class SettingsFragment extends BaseStyledDialogFragment {

    /**
     * Run on the main thread by BackgroundTask.onPostExecute after the background work is done.
     */
    interface Callback {
        void callback();
    }

    @BindView(R.id.close)
    ImageView close;

    @BindView(R.id.loading_progress)
    View loader;

    @BindView(R.id.tv_push)
    TextView tvPush;

    @BindView(R.id.push_icon)
    ImageView pushIcon;

    @BindView(R.id.switch_push)
    Switch pushSwitch;

    @BindView(R.id.tv_sdcard)
    TextView tvSdCard;

    @BindView(R.id.sdcard_icon)
    ImageView sdCardIcon;

    @BindView(R.id.switch_sdcard)
    Switch sdCardSwitch;

    @BindView(R.id.tv_libraries_info)
    TextView librariesInfo;

    @BindView(R.id.libraries_icon)
    ImageView librariesIcon;

    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;

    @BindView(R.id.ll_privacy)
    LinearLayout privacyLayout;

    @BindView(R.id.privacy_icon)
    ImageView privacyIcon;

    @BindView(R.id.logo)
    ImageView logo;

    @BindView(R.id.logo_small)
    ImageView powerByLogo;

    @BindView(R.id.tv_version)
    TextView versionTextView;

    @BindView(R.id.device_id)
    TextView deviceIdTextView;

    @BindView(R.id.last_separator)
    View separator;

    @BindView(R.id.settings_webview)
    PPWebView settingsWebView;

    @BindView(R.id.settings_container)
    RelativeLayout settingsContainer;

    /**
     * These injected fields are not assigned in this class; they are read only after
     * Injector.injectSettingsFragment runs in onCreateView. applyThemeColors and onDestroy skip
     * their work while themeManager is null.
     */
    AppConfiguration settingsRepository;

    StorageManager storageManager;

    PushNotificationHandler pushManager;

    LocalBroadcastManager localBroadcastManager;

    ColorApplier themeManager;

    DrawableLoader presenter;

    /**
     * Set only when a permission request starts; the receiver unregisters itself on its first
     * broadcast.
     */
    private BroadcastReceiver permissionReceiver;

    /**
     * dismissDialog uses this to choose between closing the web page and closing the dialog.
     */
    private boolean isSettingsWebViewVisible() {
        return settingsWebView.getVisibility() == View.VISIBLE;
    }

    /**
     * getDimension returns pixels as a float and the cast truncates, so a height of 48.7 px
     * becomes 48 before loadDrawable receives it with the asset name.
     */
    private void loadNewsstandLogo(int height, ImageView imageView) {
        int logoHeight  = (int) getResources().getDimension(height);
        imageView.setImageDrawable(presenter.loadDrawable("newsstand-header-logo", logoHeight));
    }

    private void loadPoweredByLogo(int height, ImageView imageView) {
        int logoHeight  = (int) getResources().getDimension(height);
        imageView.setImageDrawable(presenter.loadDrawable("powered_by_logo", logoHeight));
    }

    private void loadLogos() {
        loadNewsstandLogo(R.dimen.settings_logo_height, logo);
        loadPoweredByLogo(R.dimen.settings_logo_small_height, powerByLogo);
    }

    private void setupSettings() {
        setupPushSwitch();
        setupSdCardSwitch();
        setupLibrariesLink();
        setupPrivacyLink();
    }

    /**
     * Icon and label share one listener, so a tap on either opens the licenses page.
     */
    private void setupLibrariesLink() {
        tintIcon(librariesIcon, R.color.primary_tint_color_1);
        View.OnClickListener onSubscribeListener = this::showLicenses;
        librariesIcon.setOnClickListener(onSubscribeListener);
        librariesInfo.setOnClickListener(onSubscribeListener);
    }

    /**
     * When support is disabled, the row keeps its layout visibility and gets no click listeners.
     */
    private void setupPrivacyLink() {
        if (settingsRepository.isSupportEnabled()) {
            privacyLayout.setVisibility(View.VISIBLE);
            View.OnClickListener privacyListener = this::showPrivacyPolicy;
            privacyLayout.setOnClickListener(privacyListener);
            privacyIcon.setOnClickListener(privacyListener);
            tintIcon(privacyIcon, R.color.primary_tint_color_1);
        }
    }

    /**
     * The switch is set before its listener is attached, so syncing it to the current permission
     * state moves no storage.
     */
    private void setupSdCardSwitch() {
        tintIcon(sdCardIcon, R.color.primary_tint_color_1);
        boolean enabled = storageManager.hasStoragePermissions(getContext());
        sdCardSwitch.setChecked(enabled);
        sdCardSwitch.setOnCheckedChangeListener(this::onSdCardToggled);
    }

    /**
     * Here the listener is attached first. setChecked therefore runs onPushToggled whenever the
     * stored value differs from the switch's current state, which hands the value to the push
     * handler and writes it back.
     */
    private void setupPushSwitch() {
        tintIcon(pushIcon, R.color.primary_tint_color_1);
        pushSwitch.setOnCheckedChangeListener(this::onPushToggled);
        // readBooleanPreference defaults to true, so with nothing stored yet push starts enabled.
        boolean enabled = readBooleanPreference("settings.preferences.push.enabled");
        pushSwitch.setChecked(enabled);
    }

    private void showVersionInfo() {
        versionTextView.setText(getString(R.string.sp_app_version, FileUtils.getAppVersion(getContext())));
        deviceIdTextView.setText(getString(R.string.sp_device_id, DeviceInfo.getInstance().getDeviceId()));
    }

    /**
     * The view takes showVisibility when the animation starts and hideVisibility when it ends, and
     * the fill flags keep the first and last frames applied outside the run. In showWebPage the
     * settings container ends INVISIBLE and the WebView ends VISIBLE; hideWebPage reverses that.
     */
    private void animateVisibility(View view, int animationId, int showVisibility, int hideVisibility) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), animationId);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setFillBefore(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(showVisibility);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(hideVisibility);
            }
        });
        view.startAnimation(animation);
    }

    // Runs the work off the main thread while a wait dialog is shown, then invokes the callback
    private class BackgroundTask  extends AsyncTask<Void, Void, Void> {

        /**
         * Run in doInBackground, off the main thread, so it must not touch views.
         */
        private Runnable work;
        private Callback onDone;

        BackgroundTask(Runnable work, Callback onDone) {
            this.work = work;
            this.onDone = onDone;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            work.run();
            return null;
        }

        /**
         * commitNow adds the dialog synchronously, so the tag lookup in dismissWaitDialog can find
         * it when the task ends.
         */
        private void showWaitDialog() {
            ProgressDialog2 dialog = new ProgressDialog2();
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(dialog, "wait_deleting_dialog")
                    .commitNow();
        }

        /**
         * dismissAllowingStateLoss avoids the exception a plain dismiss throws after the
         * activity's state is saved. The null check covers a dialog that is already gone.
         */
        private void dismissWaitDialog() {
            DialogFragment df = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("wait_deleting_dialog");
            if (df != null)
                df.dismissAllowingStateLoss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        /**
         * Runs on the main thread after doInBackground returns. The wait dialog goes first, then
         * the callback, which here updates the storage switch.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dismissWaitDialog();
            onDone.callback();
        }
    }

    /**
     * apply() updates the in-memory values at once and writes to disk asynchronously. This method
     * and readBooleanPreference use the same private preferences file.
     */
    private void saveBooleanPreference(boolean enabled, String preference) {
        SharedPreferences pushPrefs = getContext().getSharedPreferences("settings.preferences.key", Context.MODE_PRIVATE);
        if (pushPrefs != null) {
            SharedPreferences.Editor editor = pushPrefs.edit();
            editor.putBoolean(preference, enabled);
            editor.apply();
        }
    }

    /**
     * Returns true when the key has never been written.
     */
    private boolean readBooleanPreference(String preference) {
        SharedPreferences pushPrefs = getContext().getSharedPreferences("settings.preferences.key", Context.MODE_PRIVATE);
        return pushPrefs != null && pushPrefs.getBoolean(preference, true);
    }

    /**
     * A fresh receiver is made per request, and it unregisters itself before reading the result,
     * so only the first broadcast is handled. Only the request code used by
     * requestStoragePermissions is acted on. The first grant result decides, which in the
     * requested order is the write permission, and an empty array counts as denied.
     */
    private BroadcastReceiver getPermissionReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                localBroadcastManager.unregisterReceiver(permissionReceiver);
                int requestCode = intent.getIntExtra("ResideMenuActivity.REQUEST_PERMISSION_INTENT_REQUEST_CODE", -1);
                if (requestCode == 1234) {
                    int[] grants = intent.getIntArrayExtra("ResideMenuActivity.REQUEST_PERMISSION_INTENT_RESULT");
                    if (grants.length > 0 && grants[0] == PackageManager.PERMISSION_GRANTED)
                        enableStorageAsync();
                    else
                        disableStorageAsync();
                }
            }
        };
    }

    /**
     * Both write and read must be granted; if either is missing, the switch goes through the
     * request path.
     */
    private boolean hasStoragePermissions() {
        int write = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return (write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The request goes through ReaderApplication.getCurrentActivity() rather than this fragment,
     * so its result arrives at that activity. The receiver above waits for it as a local
     * broadcast.
     */
    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(ReaderApplication.getCurrentActivity(),
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
    }

    private void unmountSdCard() {
        storageManager.useInternalStorage();
    }

    private void uncheckSdCardSwitch() {
        sdCardSwitch.setChecked(false);
    }

    private void mountSdCard() {
        storageManager.useExternalStorage();
    }

    private void checkSdCardSwitch() {
        sdCardSwitch.setChecked(true);
    }

    /**
     * The storage switch is set only after the move finishes. When it already shows the target
     * state, setChecked changes nothing and the toggle listener stays quiet.
     */
    private void disableStorageAsync() {
        new BackgroundTask(this::unmountSdCard, this::uncheckSdCardSwitch).execute();
    }

    private void enableStorageAsync() {
        new BackgroundTask(this::mountSdCard, this::checkSdCardSwitch).execute();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * A close goes back from a shown web page to the settings list first; only a second close
     * dismisses the dialog.
     */
    @Override
    protected void dismissDialog() {
        if (isSettingsWebViewVisible()) {
            hideWebPage();
        } else {
            dismiss();
        }
    }

    private void showLicenses(View view) {
        showWebPage("https://static.example/licenses/licenses_android.html");
    }

    /**
     * A support URL ending in "pdf" is wrapped in an embedded document viewer address, with the
     * original appended unencoded. For example, ".../policy.pdf" becomes the viewer address ending
     * in "url=.../policy.pdf". Any other URL loads as is.
     */
    private void showPrivacyPolicy(View view) {
        String url = settingsRepository.getSupportKey();
        if (url.endsWith("pdf")) {
            url = "http://docs.google.com/gview?embedded=true&url=" + url;
        }
        showWebPage(url);
    }

    /**
     * Switching on without both permissions defers the change to the permission receiver; with
     * them, storage moves at once. Switching off always moves storage back to internal.
     */
    private void onSdCardToggled(CompoundButton switchButton, boolean enabled) {
        if (enabled) {
            if (!hasStoragePermissions()) {
                permissionReceiver = getPermissionReceiver();
                localBroadcastManager.registerReceiver(permissionReceiver, new IntentFilter("ResideMenuActivity.REQUEST_PERMISSION_INTENT"));
                requestStoragePermissions();
            } else {
                enableStorageAsync();
            }
        } else {
            disableStorageAsync();
        }
    }

    /**
     * Tells the push handler first, then stores the value under the key that setupPushSwitch
     * reads.
     */
    private void onPushToggled(CompoundButton switchButton, boolean enabled) {
        pushManager.setPushEnabled(enabled);
        saveBooleanPreference(enabled, "settings.preferences.push.enabled");
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
     * another app. JavaScript and DOM storage are enabled for the pages it shows.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        settingsWebView.getSettings().setJavaScriptEnabled(true);
        settingsWebView.getSettings().setDomStorageEnabled(true);
        settingsWebView.setWebViewClient(new WebViewClient());
    }

    /**
     * The page starts loading before both slide animations begin.
     */
    private void showWebPage(String url) {
        settingsWebView.loadUrl(url);
        animateVisibility(settingsContainer, R.anim.settings_slide_out_to_left, View.VISIBLE, View.INVISIBLE);
        animateVisibility(settingsWebView, R.anim.settings_slide_in_to_left, View.GONE, View.VISIBLE);
    }

    /**
     * Loading a blank page drops the shown content before the slide back.
     */
    private void hideWebPage() {
        settingsWebView.loadUrl("about:blank");
        animateVisibility(settingsContainer, R.anim.settings_slide_in_to_right, View.INVISIBLE, View.VISIBLE);
        animateVisibility(settingsWebView, R.anim.settings_slide_out_to_right, View.VISIBLE, View.GONE);
    }

    /**
     * Injection comes after binding and before every setup call, since loadLogos, setupSettings
     * and applyThemeColors use the injected objects.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, view);
        Injector.injectSettingsFragment(this);
        bindTintedIcon(close, R.color.primary_tint_color_1, this::onCloseClicked);
        loadLogos();
        configureWebView();
        setupSettings();
        showVersionInfo();
        applyThemeColors(view);
        return view;
    }

    /**
     * Binds each themed view to a theme color key; onDestroy removes these views from the theme
     * manager again.
     */
    private void applyThemeColors(View view){
        if (themeManager == null)return;
        themeManager.applyBackground(R.string.key_primary_background_color_1, view);
        themeManager.applyTextColor(R.string.key_primary_tint_color_1, tvPush);
        themeManager.applyIconTint(R.string.key_primary_tint_color_1, pushIcon);
        themeManager.applyTextColor(R.string.key_primary_tint_color_1, tvSdCard);
        themeManager.applyIconTint(R.string.key_primary_tint_color_1, sdCardIcon);
        themeManager.applyTextColor(R.string.key_primary_tint_color_1, librariesInfo);
        themeManager.applyIconTint(R.string.key_primary_tint_color_1, librariesIcon);
        themeManager.applyTextColor(R.string.key_primary_tint_color_1, tvPrivacy);
        themeManager.applyIconTint(R.string.key_primary_tint_color_1, privacyIcon);
        themeManager.applyBackground(R.string.key_primary_tint_color_1, separator);
    }

    /**
     * Skips all cleanup, including unregistering permissionReceiver, when themeManager is null.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        boolean b = themeManager == null;
        if (b)return;
        themeManager.remove(getView());
        themeManager.remove(tvPush);
        themeManager.remove(pushIcon);
        themeManager.remove(tvSdCard);
        themeManager.remove(sdCardIcon);
        themeManager.remove(librariesInfo);
        themeManager.remove(librariesIcon);
        themeManager.remove(tvPrivacy);
        themeManager.remove(privacyIcon);
        localBroadcastManager.unregisterReceiver(permissionReceiver);
    }

    /**
     * The switch is resynced on resume, since permissions may have been revoked outside the app.
     * Unchecking calls onSdCardToggled, which moves storage back to internal when the value changes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!storageManager.hasStoragePermissions(getContext()))
            sdCardSwitch.setChecked(false);
    }
}

/*
 * Splash screen that decides when and how to leave for the home activity. Normally the
 * configuration-loaded callback may send unsent purchase transactions on an executor and shows or
 * hides the sponsor logo. It then posts splashRunnable after 2000 or 0 ms; the timeout goes home,
 * asking for storage permissions first on a first run that lacks them. In previewer mode, onResume
 * reuses stored sign-in data or starts SPSignInActivity and saves its result. A devTools.Flag
 * extra shows a DevTools dialog and halts this flow.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.activity.PPSignInActivity;
import com.ralsavia.reader.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.reader4.ApplicationState;
import app.reader4.ReaderApplication;
import app.presenter.AccountExpirationChecker;
import app.presenter.SignInPresenter;
import app.deviceid.DeviceInfo;
import app.log.Logger;
import app.config2.AppConfiguration;
import app.config2.ConfigurationManager;
import app.model.AppBundle;
import app.remote.AuthSession;
import app.purchases.PurchaseCache;
import app.bootstrap.Injector;
import app.text.StringUtils;
import app.executor.ThreadExecutor;
import app.devtools.DevToolsDialog;

public class SPSplashScreenActivity extends ConfigAwareActivity implements DeviceInfo.TrackListener {

    private static final String SPLASH_ACTIVITY = "SPSplashScreenActivity.";

    /**
     * Holds the app's versionCode once startup completes. A missing value, read as -1, marks the
     * first run.
     */
    private static final String SPLASH_ACTIVITY_STORED_VERSION_CODE = SPLASH_ACTIVITY+"lastVersionCode";
    private static final String SPLASH_ACTIVITY_LOGIN_ACTIVITY_ALREADY_LAUNCHED = SPLASH_ACTIVITY+"loginActivityAlreadyLaunched";
    private static final String SPLASH_ACTIVITY_SPONSOR_LOG_URL = SPLASH_ACTIVITY+"sponsorLogUriStr";

    /**
     * Request code for the storage permission prompt. onRequestPermissionsResult continues startup
     * without comparing it.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1234;

    private static final String[] PERMISSIONS = {
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Milliseconds before splashRunnable fires: 2000 while the sponsor logo shows, 0 when it is
     * hidden.
     */
    private int splashDelay = 0;

    /**
     * Package-private so the static injector setters can assign them. onCreate calls
     * Injector.injectSPSplashScreenActivity before their first read.
     */
    PurchaseCache purchaseStore;
    SignInPresenter sessionManager;
    ConfigurationManager userManager;
    AccountExpirationChecker menuManager;
    AuthSession storeManager;
    ApplicationState firebaseManager;
    AppConfiguration configManager;
    ThreadExecutor splashExecutor;

    private final DeviceInfo presenter = DeviceInfo.getInstance();

    /**
     * Created with the constructing thread's looper, so posted runnables run on the main thread
     * that builds the activity.
     */
    Handler handler = new Handler();

    @BindView(R.id.sp_splash_sponsor_logo)
    CachedUrlImageView sponsorLogoImageView;

    private String sponsorLogUri;
    /**
     * True from launchSignIn until home is launched; it keeps onResume from starting sign-in a
     * second time.
     */
    private boolean loginLaunched;
    private boolean isPreviewer;
    /**
     * Becomes true after the first scheduleSplash call; from then on onResume reposts the runnable
     * on every return.
     */
    private boolean splashScheduled = false;
    private boolean devToolsShown = false;
    /**
     * Set on the first timeout so that later posts of splashRunnable return at once.
     */
    private boolean launchHandled = false;

    /**
     * Acts only when the devTools.Flag extra is present. The dialog fragment is added, and
     * devToolsShown then blocks onCreate setup, splash posting and continueStartup.
     */
    private void showDevTools(){
        Intent intent = getIntent();
        if(intent!=null && intent.hasExtra("devTools.Flag")){
            DevToolsDialog devToolsDialog = DevToolsDialog.newInstance(intent);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(devToolsDialog, "devToolsDialog")
                    .commit();

            devToolsShown = true;
        }
    }

    /**
     * Final step, reached from either the timeout or the permission result. It reports device info
     * with this activity as track listener and stores the version code so later launches are not
     * first runs. Then it starts home.
     */
    private void continueStartup(){
        if(devToolsShown){
            // We don't want to interfere with the devtools inflation logic
            return;
        }

        presenter.setTrackListener(this);
        presenter.sendDeviceInfo(firebaseManager);
        storeVersionCode();
        launchHome();
    }

    private void syncTransactions(){
        if(shouldSyncTransactions()) {
            splashExecutor.execute(this::sendPurchaseTransactions);
        }
    }

    private void lockPortrait(){
        if(FileUtils
                .getDisplayType(this)
                .equals(ReaderApplication.DisplayType.DISPLAY_PHONE)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private boolean hasStoragePermissions(){
        int writePermissionStatus = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermissionStatus = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // True only when both write and read storage are granted. A single missing permission
        // sends a first run to the prompt.
        return (writePermissionStatus == PackageManager.PERMISSION_GRANTED &&
                readPermissionStatus == PackageManager.PERMISSION_GRANTED);
    }

    private void hideSponsorLogo(){
        Logger.debug("Sponsor logo not available, setting null on the imageview");
        sponsorLogoImageView.setImageURI(null);
        sponsorLogoImageView.setVisibility(View.GONE);
        splashDelay = 0;
    }

    @SuppressLint("InlinedApi")
    private void applyFullscreenFlags(){
        int flags;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            // Hide both the status bar and the navigation bar.
            flags = View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }else{
            flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar
        }

        getWindow()
                .getDecorView()
                .setSystemUiVisibility(flags);
    }

    private boolean hasNoStoredVersion(){
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        int storedVersionCode = preferences.getInt(SPLASH_ACTIVITY_STORED_VERSION_CODE, -1);
        return storedVersionCode == -1;
    }

    private boolean areTransactionsSent() {
        Context context = getApplicationContext();
        SharedPreferences transactionSharedPreferences =
                context.getSharedPreferences("in_app_transactions_sent_pref_key",
                                             Context.MODE_PRIVATE);

        // False until sendPurchaseTransactions records a successful send, so syncing is attempted
        // on every launch with a configuration key until then.
        return transactionSharedPreferences.getBoolean("in_app_transactions_sent",
                                                       false);
    }

    private void sendPurchaseTransactions() {
        try {
            JSONArray transactionsToSend = new JSONArray();
            for(PurchasedTransaction transaction : purchaseStore.getTransactions()){
                // A transaction is skipped only when it is both digital and verified. For three
                // transactions typed digital/verified, digital/unverified and physical/verified,
                // the array holds the last two.
                boolean isVerified =
                        transaction.getProductInfo()
                                .getType().equals("digital") &&
                                transaction.isVerified();
                if(!isVerified){
                    // Each transaction's toString must be JSON. One that fails to parse aborts the
                    // whole batch in the catch, leaving the sent flag false.
                    JSONObject transactionToSend =
                            new JSONObject(transaction.toString());
                    transactionsToSend.put(transactionToSend);
                }
            }

            // Data to send
            JSONObject dataToSend = new JSONObject();
            // The payload is {"storeTransactions":[...]}. An empty array is still sent, and the
            // flag is written only when sendTransactions returns true.
            dataToSend.put("storeTransactions", transactionsToSend);

            // Send data
            if (storeManager.sendTransactions(dataToSend)) {
                // Update preferences
                SharedPreferences networkSharedPreferences = getApplicationContext()
                        .getSharedPreferences("in_app_transactions_sent_pref_key",
                                              Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = networkSharedPreferences.edit();
                editor.putBoolean("in_app_transactions_sent", true);
                editor.apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean isFirstRun(){
        return hasNoStoredVersion();
    }

    /**
     * The logo needs advertising available in the configuration and a non-empty URI.
     */
    private boolean shouldShowSponsorLogo(){
        return configManager.isAdvertisingAvailable() &&
                !StringUtils.isEmpty(sponsorLogUri);
    }

    /**
     * Needs a configuration key and no earlier successful send.
     */
    private boolean shouldSyncTransactions(){
        return configManager.hasConfigurationKey() &&
                !areTransactionsSent();
    }

    /**
     * synchronized together with launchHandled means only the first call acts, although
     * scheduleSplash can post the runnable several times: on load, on update and on each resume. A
     * first run without storage permissions stops at the prompt, and continueStartup then comes
     * from onRequestPermissionsResult.
     */
    private synchronized void onSplashTimeout(){
        if(launchHandled){
            return;
        }
        launchHandled = true;

        if(hasStoragePermissions() || !isFirstRun()){
            // Launch home immediately if storage permissions are already granted or is not the first run
            continueStartup();
            return;
        }

        requestStoragePermissions();
    }

    private void requestStoragePermissions(){
        ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSIONS_REQUEST_CODE);
    }

    private void restoreState(Bundle savedInstanceState) {
        // On recreation the saved values return. setupSponsorLogo then reads the URI again from
        // configManager and resets the logo and delay.
        if(savedInstanceState != null){
            loginLaunched = savedInstanceState.getBoolean(
                    SPLASH_ACTIVITY_LOGIN_ACTIVITY_ALREADY_LAUNCHED);
            sponsorLogUri = savedInstanceState.getString(
                    SPLASH_ACTIVITY_SPONSOR_LOG_URL);
            setupSponsorLogo();
        }else{
            loginLaunched = false;
            sponsorLogUri = null;
        }
    }

    /**
     * If the package lookup fails, nothing is stored and the next launch still counts as a first
     * run.
     */
    private void storeVersionCode(){
        try {
            Context context = getApplicationContext();
            PackageInfo packageInfo = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(SPLASH_ACTIVITY_STORED_VERSION_CODE, packageInfo.versionCode);
            editor.apply();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setupSponsorLogo(){
        Logger.debug("Setup sponsorLogo");

        // The URI is always reloaded from configuration, replacing any restored or earlier value.
        sponsorLogUri = configManager.getAdvertisingFlag();

        if(shouldShowSponsorLogo()){
            showSponsorLogo();
        }else{
            hideSponsorLogo();
        }
    }

    private void showSponsorLogo(){
        Logger.debug("Sponsor logo enabled, setting url on imageView: " + sponsorLogUri);
        sponsorLogoImageView.setImageURI(Uri.parse(sponsorLogUri));
        sponsorLogoImageView.setVisibility(View.VISIBLE);
        splashDelay = 2000;
    }

    private void saveFirebaseConfig(String url,
                                    String token,
                                    String projectId,
                                    String bundleId) {
        // Stored in the shared "Ralsavia" preferences so the keys that launchSignIn removes are
        // the same ones written here.
        getSharedPreferences("Ralsavia", MODE_PRIVATE)
                .edit()
                .putString("FirebaseService.firebaseUrl",  url)
                .putString(PPSignInActivity.AUTH_TOKEN_KEY, token)
                .putString("projectId", projectId)
                .putString("bundleId", bundleId)
                .apply();
        // After the preferences are queued with apply, the bundle id goes to firebaseManager and
        // an update check starts with this activity.
        firebaseManager.setBundleId(bundleId);
        userManager.checkForUpdates(this, Boolean.TRUE);
    }

    private void launchHome(){
        Logger.debug("Launching home");
        Intent intent = new Intent(this, PPNativeHomeActivity.class);
        Intent startingIntent = getIntent();
        // Copies the launching intent's data URI, so a link that opened the splash reaches the
        // home activity.
        intent.setData(startingIntent.getData());
        startActivity(intent);
        // finish removes the splash from the back stack, so back from home does not return here.
        finish();
        loginLaunched = false;
    }

    private void launchSignIn(){
        // Set before sign-in starts so that onResume, which runs again when the result returns,
        // does not start another sign-in.
        loginLaunched = true;

        // Clears the stored URL and token so sign-in starts without earlier credentials;
        // saveFirebaseConfig writes them back on success.
        getSharedPreferences("Ralsavia", MODE_PRIVATE)
                .edit()
                .remove("FirebaseService.firebaseUrl")
                .remove(PPSignInActivity.AUTH_TOKEN_KEY)
                .apply();

        final Intent loginIntent = new Intent(this, SPSignInActivity.class);
        startActivityForResult(loginIntent, 8080);
    }

    private void scheduleSplash() {
        Logger.debug("Initializing splash splashScreenHandlerRunnable: "+
                splashRunnable);
        // With DevTools shown nothing is posted, yet splashScheduled still becomes true.
        if(!devToolsShown) {
            handler.removeCallbacks(null);
            handler.postDelayed(splashRunnable, splashDelay);
        }

        splashScheduled = true;
    }

    private void checkPushLaunch(){
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null) {
            boolean launchFromNotification = bundle.getBoolean("PPApplication.launchAppFromNotification", false);
            if (launchFromNotification) {
                analytics.hideSnackbar("launchFromPush", "");
            }
        }
    }

    private Runnable splashRunnable = new Runnable() {
        @Override
        public void run() {
            onSplashTimeout();
        }
    };

    @Override
    public void onWarning(String ignored) {
        // Unused
    }

    @Override
    public void onTrackEvent(boolean status, String type, String message) {
        // Forwarded only for successful events, and only once analytics has been injected.
        if (status && analytics != null) {
            analytics.showProgress(type, message);
        }
    }

    @Override
    protected void onConfigurationLoaded(Bundle savedInstanceState) {
        Logger.debug("Configuration Loaded, the app is previewer: "+isPreviewer);
        // Previewer builds and a shown DevTools dialog skip transaction sync, logo setup and the
        // timer here. onConfigurationUpdated reschedules without these checks.
        if(!isPreviewer && !devToolsShown) {
            syncTransactions();
            setupSponsorLogo();
            scheduleSplash();
        }
    }

    @Override
    protected void onConfigurationUpdated(Bundle savedInstanceState) {
        Logger.debug("Configuration Updated");
        setupSponsorLogo();
        scheduleSplash();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 8080) {
            // A cancelled or failed sign-in closes the splash. Success saves the returned URL,
            // token, project id and bundle id.
            if(resultCode == RESULT_OK){
                saveFirebaseConfig(
                        intent.getStringExtra("FirebaseService.firebaseUrl"),
                        intent.getStringExtra(PPSignInActivity.AUTH_TOKEN_KEY),
                        intent.getStringExtra("projectId"),
                        intent.getStringExtra("bundleId")
                );
            }else{
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // DevTools is checked before anything else, so while it shows there is no injection,
        // binding or Play Services check.
        showDevTools();
        if(devToolsShown) {
            // The splash screen inflates none of its own views while the DevTools dialog is shown.
            return;
        }

        PlayServicesErrorHandler.getInstance(this).register();
        applyFullscreenFlags();

        setContentView(R.layout.sp_splash_screen);

        Injector.injectSPSplashScreenActivity(this);
        // Binding needs the layout from setContentView. restoreState after it relies on both the
        // bound image view and the injected configManager.
        ButterKnife.bind(this);
        lockPortrait();
        checkPushLaunch();
        restoreState(savedInstanceState);
        // Read after injection. It decides between the previewer sign-in path in onResume and the
        // normal configuration-loaded path.
        isPreviewer = userManager.isBillingEnabled();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getInstance first rebinds the shared handler to this activity, then release drops it.
        PlayServicesErrorHandler.getInstance(this).release();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only a finishing splash cancels the pending runnable. An ordinary pause keeps it, and
        // onResume posts it again.
        if(isFinishing()){
            handler.removeCallbacks(splashRunnable);
            sponsorLogUri = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Startup always proceeds, whatever the user granted
        continueStartup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In previewer mode without a pending sign-in, saved application data is reused with the
        // stored token, or sign-in starts when no data exists. With a sign-in already launched,
        // only the timer is reposted. Non-previewer launches just repost the timer once it has
        // been scheduled.
        if(isPreviewer){
            if(!loginLaunched){
                final AppBundle application = sessionManager.getApplication();
                if(application != null){
                    final SharedPreferences fbPrefs =
                            getSharedPreferences("Ralsavia", MODE_PRIVATE);

                    final String authToken = fbPrefs.getString(PPSignInActivity.AUTH_TOKEN_KEY, null);

                    saveFirebaseConfig(application.getFirebaseUrl(),
                                       authToken,
                                       application.getProjectId(),
                                       application.getBundleId());
                }else{
                    launchSignIn();
                }
            }else{
                if(splashScheduled){
                    scheduleSplash();
                }
            }
        }else{
            if(splashScheduled){
                scheduleSplash();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps loginLaunched so a recreated splash does not start sign-in again.
        outState.putBoolean(SPLASH_ACTIVITY_LOGIN_ACTIVITY_ALREADY_LAUNCHED, loginLaunched);
        outState.putString(SPLASH_ACTIVITY_SPONSOR_LOG_URL, sponsorLogUri);
    }
}

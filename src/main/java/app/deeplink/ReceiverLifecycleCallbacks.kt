package app.deeplink

import android.app.Activity
import android.app.Application
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.bootstrap.Injector
import app.config2.AppConfiguration
import app.config2.ConfigurationManager
import app.receiver.PpbtBroadcastReceiver
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity
import javax.inject.Inject

/**
 * Manages the lifecycle of the application Activities
 */
class ReceiverLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    @Inject lateinit var configuration: AppConfiguration
    @Inject lateinit var configurationManager: ConfigurationManager
    @Inject lateinit var ppbtBroadcastReceiver: PpbtBroadcastReceiver

    /**
     * Zero means no check has run yet, which always allows the first resume to check.
     */
    private var lastSplashShownMillis: Long = 0

    init {
        Injector.injectReceiverLifecycleCallbacks(this)
    }

    /**
     * Only home and splash screens trigger a check, never on platform-free configurations; a
     * splash always (it waits for the loaded broadcast that the check sends), a home at most once
     * per 5000 ms after the previous check.
     */
    private fun shouldShowOnResume(activity: Activity): Boolean {
        val isHomeOrSplash = activity is PPNativeHomeActivity ||
                activity is SPSplashScreenActivity
        if (!isHomeOrSplash || configuration.isPlatformFree) return false
        val now = System.currentTimeMillis()
        // The zero test is redundant for real clock values but states the first-run rule
        // explicitly.
        return activity is SPSplashScreenActivity || now - lastSplashShownMillis > 5000 || lastSplashShownMillis == 0L
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityPaused(activity: Activity) {
        // Paired with the registration in onActivityResumed, so the receiver is registered only
        // while some activity is in the foreground.
        LocalBroadcastManager.getInstance(activity)
                .unregisterReceiver(ppbtBroadcastReceiver)
    }

    override fun onActivityResumed(activity: Activity) {
        // Check for configuration updates
        if (shouldShowOnResume(activity)) {
            // The timestamp is taken before the check, so a slow or failing check still blocks
            // repeats for five seconds.
            lastSplashShownMillis = System.currentTimeMillis()
            configurationManager.checkForUpdates(activity, activity is SPSplashScreenActivity)
        }

        // Registration happens on every resume, whether or not the update check ran. The receiver
        // is dropped first: an activity resumed before the last one paused would register it
        // again, and each registration starts the link's screen once more.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(ppbtBroadcastReceiver)
        LocalBroadcastManager.getInstance(activity).registerReceiver(ppbtBroadcastReceiver, IntentFilter("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver"));
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    companion object
}

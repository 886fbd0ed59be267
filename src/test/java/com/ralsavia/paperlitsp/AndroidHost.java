/*
 * Drives the simulated Android around the app in Robolectric tests. registerServices is called
 * once, before the first activity is built, so that bindService calls reach live service
 * instances. step is then called over and over from a polling loop: it moves the main looper's
 * clock, runs services the app started, and grants permission prompts. The only state kept between
 * steps is the last permission request answered, so one instance should follow one run of the app.
 * Each step returns at most one newly started activity intent, and the caller builds that
 * activity.
 */
package com.ralsavia.paperlitsp;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import stubs.server.PlayBillingService;

/**
 * What Android does around the app and Robolectric leaves to the test: the app's services are
 * created when bound or started, the clock runs on, and the permission dialog is answered
 * "allow", as its user would.
 */
final class AndroidHost {

    /**
     * Robolectric keeps returning the same last request until a new one is made. Comparing by
     * identity stops step from answering one request on every call.
     */
    private ShadowActivity.PermissionsRequest answered;

    /**
     * Lets the app's services be bound, as the system would create them on bindService, and the
     * Play Store's billing service (its stand-in) that the app's billing client binds to. The Play
     * Store's in-app review service is not on this device: its bind fails.
     */
    static void registerServices(Application app) throws Exception {
        PlayBillingService.install(app);
        // bindService for this action returns false, so the app finds no such service.
        Shadows.shadowOf(app).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        ServiceInfo[] services = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : services) {
            // Each service the manifest declares is created once here. Its onBind binder is handed
            // to every later bind with this intent. A declared name that is not a Service subclass
            // makes asSubclass throw ClassCastException.
            Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    intent, new ComponentName(app, type), service.onBind(intent));
        }
    }

    /**
     * Lets 100 ms pass on the main looper, runs the services started meanwhile and answers a
     * pending permission request; returns the next activity the app started, or null. The clock
     * runs in frames of 20 ms, each running the tasks due (up to a bound), so a task that posts
     * itself again until its time is over (a scroller's step) sees time pass, as on a device;
     * idleFor would run it at one instant forever.
     */
    Intent step(Activity activity) throws Exception {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        // Five frames of 20 ms make up the 100 ms step. Each frame runs at most 1000 tasks, so a
        // task that reposts itself with no delay cannot hang the loop.
        for (int frame = 0; frame < 5; frame++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            for (int task = 0; task < 1000 && !looper.isIdle(); task++) {
                looper.runOneTask();
            }
        }
        ShadowApplication app = Shadows.shadowOf(activity.getApplication());
        // Drains every service start queued since the last step. Implicit intents and other
        // packages' components are skipped. Each start builds a fresh instance that gets
        // onStartCommand with flags 0 and start id 1.
        for (Intent started = app.getNextStartedService(); started != null; started = app.getNextStartedService()) {
            if (started.getComponent() != null && activity.getPackageName().equals(started.getComponent().getPackageName())) {
                Class<? extends Service> type =
                        Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, started).create().startCommand(0, 1);
            }
        }
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (asked != null && asked != answered) {
            answered = asked;
            Shadows.shadowOf(activity).grantPermissions(asked.requestedPermissions);
            // A new int array is all zeros, which is PERMISSION_GRANTED, so every requested
            // permission is reported as granted.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
        }
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // An intent with no component is dropped, because the caller needs a class name to build
        // the activity.
        return next != null && next.getComponent() != null ? next : null;
    }
}

/*
 * Base activity that turns three local broadcasts about app configuration into callbacks for
 * subclasses. onCreate has Injector fill appConfig and analytics. onPostCreate and onResume
 * register receivers with LocalBroadcastManager, and onPause removes all three, so callbacks only
 * reach a resumed activity. A loaded broadcast pauses configuration updates and calls
 * onConfigurationLoaded once. An updated broadcast pauses updates and calls
 * onConfigurationUpdated, and an error broadcast finishes the activity.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.annotation.KeepName;

import app.bootstrap.Injector;
import app.config2.AppConfiguration;
import app.view.IssuePresenter;

public abstract class ConfigAwareActivity extends AppCompatActivity {

    /**
     * Package-private so ActivityFieldInjector can assign it. The loaded and updated receivers
     * dereference it, so it must be set before onPostCreate first registers them.
     */
    AppConfiguration appConfig;
    IssuePresenter analytics;

    @SuppressWarnings("unused")
    @Override
    @KeepName
    public boolean isDestroyed() {
        return super.isDestroyed();
    }

    /**
     * Returns false for a finishing activity. On API 16 and below isDestroyed is not consulted,
     * since the platform method exists only from API 17.
     */
    private boolean isActivityAlive(){
        return !isFinishing() &&
                (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN || !isDestroyed());
    }

    protected Fragment findFragment(String tag){
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * When the activity is finishing or destroyed, the replacement is silently dropped rather than
     * committed to a fragment manager that could reject it.
     */
    protected void replaceFragment(int containerId, Fragment fragment, String tag){
        if(isActivityAlive()){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(containerId, fragment, tag);
            transaction.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.injectConfigAwareActivity(this);
    }

    private BroadcastReceiver errorReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Unregisters itself before doing any work, so only the first loaded broadcast per resume
     * reaches onConfigurationLoaded. The second unregister in onPause is a no-op for
     * LocalBroadcastManager.
     */
    private BroadcastReceiver loadedReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ConfigAwareActivity.this);
            manager.unregisterReceiver(this);
            appConfig.pauseUpdates();
            onConfigurationLoaded(intent.getExtras());
        }
    };

    private BroadcastReceiver updatedReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            appConfig.pauseUpdates();
            onConfigurationUpdated(intent.getExtras());
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        analytics.closeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(updatedReceiver);
        manager.unregisterReceiver(errorReceiver);
        manager.unregisterReceiver(loadedReceiver);
        analytics.bindActivity(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // While configuration updates are paused, the options menu is forced to be recreated.
        if (appConfig.isUpdatesPaused()){
            supportInvalidateOptionsMenu();
        }
        // onResume replaces this registration with its own, so an update arrives once; onPause
        // removes it.
        manager.registerReceiver(updatedReceiver,
                new IntentFilter("SPApplication.configurationUpdated"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(updatedReceiver);
        manager.registerReceiver(updatedReceiver,
                new IntentFilter("SPApplication.configurationUpdated"));
        // The error and loaded receivers exist only between onResume and onPause. A local
        // broadcast sent while the activity is paused is not queued and is missed.
        manager.registerReceiver(errorReceiver,
                new IntentFilter("SPApplication.configurationError"));
        manager.registerReceiver(loadedReceiver,
                new IntentFilter("SPApplication.configurationLoaded"));
        analytics.unbindActivity(this);
    }

    protected abstract void onConfigurationUpdated(Bundle savedInstanceState);
    protected abstract void onConfigurationLoaded(Bundle savedInstanceState);
}

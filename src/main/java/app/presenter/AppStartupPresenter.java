/*
 * Handles version-based setup at app start and reopens the splash screen on request.
 * initConfiguration registers a VersionListener, runs the version check and then broadcasts that
 * configuration is loaded. On a version change it marks archived issues updated once; on a first
 * install it asks the navigator to sync issues when any billing flag is set. A free platform skips
 * both. ready starts false, is set only by markReady and is cleared when the splash screen opens,
 * so each markReady allows one reopen.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.reader.util.HttpClient;

import app.binding.ToggleBinder;
import app.config2.AppConfiguration;
import appversion.AppVersionManager;
import appversion.VersionListener;
import app.navigation.IssueListener;

public class AppStartupPresenter implements BasePresenter {

	private Context context;
	private AppConfiguration appState;
	private AppVersionManager configurationManager = AppVersionManager.getInstance();
	private boolean ready;
	private IssueListener navigator;

	public AppStartupPresenter(
		Context context,//Context
		AppConfiguration appState,//AppConfiguration
		IssueListener navigator//IssueListener
	) {
		this.context = context;
		this.appState = appState;
		this.navigator = navigator;
		resetReady();
	}

	private boolean needsSync() {
		return appState.isBillingSupported() || appState.isBillingRestorable() || appState.hasBillingEnabled();
	}

	private boolean isArchiveUpdateNeeded(Activity activity) {
		// Read from the activity's own private preferences, so the flag is kept per activity
		// class; an absent flag means an update is needed.
		return !activity.getPreferences(Context.MODE_PRIVATE).getBoolean("ARCHIVED_ISSUES_UPDATED", false);
	}

	public void markReady() {
		ready = true;
	}

	private void resetReady() {
		ready = false;
	}

	private void openSplashScreen(Context context) {
		resetReady();
		Intent intent = new Intent(context, SPSplashScreenActivity.class);
		// NEW_TASK lets a non-activity context start the splash screen; CLEAR_TOP removes
		// activities above an existing instance of it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	public void initConfiguration(final Activity activity) {
		configurationManager.addListener(context, new VersionListener() {
			@Override
			public void onVersionChanged(String version) {
				if (appState.isPlatformFree()) {
					return;
				}

				if (isArchiveUpdateNeeded(activity)) {
					markArchiveUpdated(activity);
				}
			}

			@Override
			public void onFirstInstall(String version) {
				if (appState.isPlatformFree()) {
					return;
				}

				if (needsSync()) {
					navigator.syncIssues();
				}
			}
		});

		configurationManager.checkVersion(activity.getApplicationContext());

		// Sent after checkVersion returns, whatever the listener callbacks did.
		Intent intent = new Intent("SPApplication.configurationLoaded");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	private void markArchiveUpdated(final Activity activity) {
		new ToggleBinder().bind();
		SharedPreferences.Editor preferences = activity.getPreferences(Context.MODE_PRIVATE).edit();
		preferences.putBoolean("ARCHIVED_ISSUES_UPDATED", true);
		// apply updates the in-memory preferences at once and writes to disk in the background.
		preferences.apply();
	}

	@Override
	public void attach(Context context) {
		// Needs both markReady and a network connection; an offline attach leaves ready set for a
		// later attempt.
		if (ready && (new HttpClient()).isNetworkAvailable(context)) {
			openSplashScreen(context);
		}
	}

	@Override
	public void destroy() {

	}

	@Override
	public void pause() {

	}
}

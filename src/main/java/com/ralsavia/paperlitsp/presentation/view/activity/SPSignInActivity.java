/*
 * Sign-in screen that swaps a login fragment and an app list fragment in one container and
 * finishes with the chosen application. It reacts to local broadcasts, which are registered in
 * onResume and removed in onPause, so events only arrive while it is resumed. Login success shows
 * the app list, logout goes through the presenter and then shows login again, and app selection
 * finishes with RESULT_OK. Login start, login failure and app list loading fade a loading overlay
 * in or out. Every activity result is rebroadcast locally.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.bootstrap.Injector;
import app.log.Logger;
import app.presenter.LoginPresenter;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPLoginFragment;

public class SPSignInActivity extends ConfigAwareActivity implements SPLoginFragment.LoginFragmentListener {

	/**
	 * Broadcast actions and extra keys; senders must use these exact strings, including the
	 * differing capitalisation of SPSignin and SPSignIn.
	 */
	private static final String SPSIGNIN_ACTIVITY_LOGIN_SUCCESS = "SPSigninActivity.loginSuccess";
	private static final String SPSIGNIN_ACTIVITY_APP_SELECTED = "SPSignInActivity.applicationSelected";
	private static final String SPSIGNIN_ACTIVITY_LOGOUT = "SPSignInActivity.logout";
	private static final String SPSIGNIN_ACTIVITY_LOGIN_FAILED = "SPSignInActivity.loginFail";
	private static final String SPSIGNIN_ACTIVITY_LOGIN_STARTED = "SPSignInActivity.loginStarted";
	private static final String SPSIGNIN_ACTIVITY_APPLIST_LOADED = "SPSignInActivity.appListLoaded";
	private static final String SPSIGNIN_ACTIVITY_ACTIVITY_RESULT = "SPSignInActivity.activityResult";
	private static final String SPSIGNIN_ACTIVITY_RESULT_EXTRA_REQUEST_CODE = "SPSignInActivity.requestCode";
	private static final String SPSIGNIN_ACTIVITY_RESULT_EXTRA_RESULT_CODE = "SPSignInActivity.resultCode";
	/**
	 * Tags passed to findFragment and replaceFragment, so a fragment already added can be looked
	 * up by tag before a new one is created.
	 */
	private static final String SPSIGNIN_ACTIVITY_APP_LIST_FRAGMENT_DTAG = "SPSigninActivity.appListFragment";
	private static final String SPSIGNIN_ACTIVITY_LOGIN_FRAGMENT_DTAG = "SPSigninActivity.loginFragment";

	/**
	 * Returned by get(); onDestroy calls destroy() on it and then nulls it.
	 */
	LoginPresenter presenter;

	@BindView(R.id.sign_in_activity_loading_spinner)
	FrameLayout loadingSpinner;

	private LocalBroadcastManager localBroadcastManager;

	private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug("BroadcastReceiver called: SPSigninActivity.loginSuccess");
			showAppList();
		}
	};

	private BroadcastReceiver applicationSelectedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug("BroadcastReceiver called: SPSignInActivity.applicationSelected");
			finishWithApplication(intent.getExtras());
		}
	};

	private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {

		private void showLogin() {
			showLoginFragment();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug("BroadcastReceiver called: SPSignInActivity.logout");
			// Hands the presenter a callback that puts the login fragment back in the container.
			SPSignInActivity.this.presenter.onLoginResult(this::showLogin);
		}
	};

	private BroadcastReceiver loginStartedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug("BroadcastReceiver called: SPSignInActivity.loginStarted");
			Logger.debug("Login started intent received");
			animateSpinner(View.VISIBLE);
		}
	};

	private BroadcastReceiver appListLoadedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug("BroadcastReceiver called: SPSignInActivity.appListLoaded");
			animateSpinner(View.GONE);
		}
	};

	private BroadcastReceiver loginFailReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug("BroadcastReceiver called: SPSignInActivity.loginFail");
			animateSpinner(View.GONE);
		}
	};

	@Override
	public LoginPresenter get() {
		return presenter;
	}

	@OnClick(R.id.sign_in_activity_loading_spinner)
	public void onSpinnerClicked() {
		// Swallows taps on the loading overlay
	}

	/**
	 * Both configuration callbacks do nothing; all setup happens in onCreate.
	 */
	@Override
	protected void onConfigurationLoaded(Bundle savedInstanceState) {

	}

	@Override
	protected void onConfigurationUpdated(Bundle savedInstanceState) {

	}

	/**
	 * Every result, cancelled ones included, is forwarded as a local broadcast after the default
	 * handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sendActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before ButterKnife.bind, which needs loadingSpinner in the view tree.
		// localBroadcastManager is assigned before onResume registers receivers with it.
		setContentView(R.layout.sign_in_activity_layout);
		Injector.injectSPSignInActivity(this);
		ButterKnife.bind(this);
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Phones are locked to portrait; other devices keep the default orientation.
		if (getResources().getBoolean(R.bool.is_phone)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Login is the first fragment shown on every create.
		showLoginFragment();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			presenter.destroy();
		}
		presenter = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// While paused, no receiver is registered, and LocalBroadcastManager does not queue
		// broadcasts, so those sent in the meantime are lost to this activity.
		localBroadcastManager.unregisterReceiver(loginSuccessReceiver);
		localBroadcastManager.unregisterReceiver(loginFailReceiver);
		localBroadcastManager.unregisterReceiver(loginStartedReceiver);
		localBroadcastManager.unregisterReceiver(applicationSelectedReceiver);
		localBroadcastManager.unregisterReceiver(appListLoadedReceiver);
		localBroadcastManager.unregisterReceiver(logoutReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		localBroadcastManager.registerReceiver(loginSuccessReceiver, new IntentFilter(SPSIGNIN_ACTIVITY_LOGIN_SUCCESS));
		localBroadcastManager.registerReceiver(loginFailReceiver, new IntentFilter(SPSIGNIN_ACTIVITY_LOGIN_FAILED));
		localBroadcastManager.registerReceiver(loginStartedReceiver, new IntentFilter(SPSIGNIN_ACTIVITY_LOGIN_STARTED));
		localBroadcastManager.registerReceiver(appListLoadedReceiver, new IntentFilter(SPSIGNIN_ACTIVITY_APPLIST_LOADED));
		localBroadcastManager.registerReceiver(applicationSelectedReceiver, new IntentFilter(SPSIGNIN_ACTIVITY_APP_SELECTED));
		localBroadcastManager.registerReceiver(logoutReceiver, new IntentFilter(SPSIGNIN_ACTIVITY_LOGOUT));
	}

	private void sendActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent = new Intent();
		intent.setAction(SPSIGNIN_ACTIVITY_ACTIVITY_RESULT);
		intent.putExtra(SPSIGNIN_ACTIVITY_RESULT_EXTRA_REQUEST_CODE, requestCode);
		intent.putExtra(SPSIGNIN_ACTIVITY_RESULT_EXTRA_RESULT_CODE, resultCode);
		// Example: request 7 and RESULT_OK with a data extra "id" give an activityResult broadcast
		// carrying requestCode 7, resultCode -1 and id. Data extras are added last, so a data key
		// equal to either key here overwrites it.
		if (data != null && data.getExtras() != null) {
			intent.putExtras(data.getExtras());
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Picks the fade animation matching the requested spinner visibility.
	 */
	private int spinnerAnimationRes(int visibility) {
		int animationRes;
		// GONE and INVISIBLE both fade out; VISIBLE or any other value fades in.
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			animationRes = R.anim.fade_out;
		}
		else {
			animationRes = R.anim.fade_in;
		}
		return animationRes;
	}

	@NonNull
	private Animation.AnimationListener createSpinnerAnimationListener(int visibility) {
		return new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// For a fade-in, the overlay is made visible as the animation starts, so the fade
				// can be seen.
				if (visibility == View.VISIBLE) {
					loadingSpinner.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// For a fade-out, it is hidden only when the animation ends; every non-VISIBLE
				// request, INVISIBLE included, ends as GONE.
				if (visibility != View.VISIBLE) {
					loadingSpinner.setVisibility(View.GONE);
				}
			}
		};
	}

	/**
	 * Returns the selected application's extras to the caller with RESULT_OK and closes the
	 * sign-in screen.
	 */
	private void finishWithApplication(Bundle extras) {
		Intent res = new Intent();
		res.putExtras(extras);
		setResult(RESULT_OK, res);
		finish();
	}

	private void showAppList() {
		// Reuses the app list fragment already registered under its tag, otherwise creates a new
		// one.
		Fragment fragment = findFragment(SPSIGNIN_ACTIVITY_APP_LIST_FRAGMENT_DTAG);
		if (fragment == null) {
			fragment = SPAppListFragment.newInstance();
		}
		replaceFragment(R.id.sign_in_activity_layout_container, fragment, SPSIGNIN_ACTIVITY_APP_LIST_FRAGMENT_DTAG);
	}

	private void showLoginFragment() {
		Fragment fragment = findFragment(SPSIGNIN_ACTIVITY_LOGIN_FRAGMENT_DTAG);
		if (fragment == null) {
			fragment = SPLoginFragment.newInstance();
		}
		replaceFragment(R.id.sign_in_activity_layout_container, fragment, SPSIGNIN_ACTIVITY_LOGIN_FRAGMENT_DTAG);
	}

	private void animateSpinner(int visibility) {
		int animationRes = spinnerAnimationRes(visibility);
		Animation.AnimationListener listener = createSpinnerAnimationListener(visibility);
		Animation spinnerAnimation = AnimationUtils.loadAnimation(SPSignInActivity.this, animationRes);
		spinnerAnimation.setAnimationListener(listener);
		// A zero offset and 50 ms replace the timing from the animation resource, so the overlay
		// reacts almost at once.
		spinnerAnimation.setStartOffset(0);
		spinnerAnimation.setDuration(50);
		loadingSpinner.startAnimation(spinnerAnimation);
	}

}

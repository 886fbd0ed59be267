/*
 * Runs sign-in work for an ActivityView. Login attempts and listener registration go to the
 * background executor, and session callbacks are moved to the UI executor before they touch the
 * view. One shared loginCallback serves both as the result callback for loginAsync and as the
 * listener that startLoginCheck registers. setView must come before startLoginCheck, and destroy
 * clears the view so late callbacks are dropped.
 */
package app.presenter;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callback.reload.Reloadable;
import app.log.Logger;
import app.nav.ActivityView;
import app.remote.AuthSession;
import app.error.ErrorBundle;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;

public class LoginPresenter implements BasePresenter {
	private ActivityView view;
	private AuthSession ssoManager;
	private final ThreadExecutor backgroundExecutor;
	private final PostExecutionThread uiExecutor;

	public LoginPresenter(
		Context context,//Context
		AuthSession ssoManager,//AuthSession
		ThreadExecutor backgroundExecutor,//ThreadExecutor
		PostExecutionThread uiExecutor//PostExecutionThread
	) {
		this.ssoManager = ssoManager;
		this.backgroundExecutor = backgroundExecutor;
		this.uiExecutor = uiExecutor;
	}

	/**
	 * Shared by loginAsync and startLoginCheck, so both paths report through the same view
	 * methods.
	 */
	private AuthSession.SessionCallback loginCallback = new AuthSession.SessionCallback() {
		private void handleError(ErrorBundle error) {
			// A callback that arrives after destroy finds no view and is dropped.
			if (view == null) {
				return;
			}
			view.showError(error.getMessage());
		}

		private void handleSessionStarted() {
			if (view == null) {
				return;
			}
			view.showMessage("Custom session started");
		}

		@Override
		public void onError(ErrorBundle error) {
			// Handling moves to the UI executor; the view null check happens when the posted task
			// runs, not when the error arrives.
			Runnable error1 = () -> handleError(error);
			uiExecutor.post(error1);
		}

		@Override
		public void onSessionStarted() {
			Runnable session = () -> handleSessionStarted();
			uiExecutor.post(session);
		}
	};

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void addSessionListener(AuthSession.SessionCallback listener) {
		ssoManager.addListener(listener);
	}

	public void registerListener(final AuthSession.SessionCallback listener) {
		Runnable listener1 = () -> addSessionListener(listener);
		// Registration is only queued, so it may not have happened yet when this method returns.
		backgroundExecutor.execute(listener1);
	}

	private void performLogin(String username, String password, String ralsaviaId) {
		ssoManager.login(username, password, ralsaviaId, loginCallback);
	}

	public void loginAsync(final String username, final String password, final String ralsaviaId) {
		Runnable login = () -> performLogin(username, password, ralsaviaId);
		backgroundExecutor.execute(login);
	}

	/**
	 * Registers the login callback and broadcasts that the login has started.
	 */
	public void startLoginCheck() {
		registerListener(loginCallback);
		Logger.debug("PP login: login check intent sent");
		// Reads view.getActivity(), so setView must have been called first. The broadcast goes out
		// at once, possibly before the queued registration has run.
		LocalBroadcastManager.getInstance(view.getActivity()).sendBroadcast(new Intent("SPSignInActivity.loginStarted"));
	}

	public void setView(ActivityView view) {
		this.view = view;
	}

	private void handleLoginResult(Reloadable activity) {
		// Both the session refresh and the reload call run on the background executor, not on the
		// UI executor.
		ssoManager.refreshSession();
		activity.onReload();
	}

	private void postLoginResult(final Reloadable activity) {
		Runnable reload = () -> handleLoginResult(activity);
		backgroundExecutor.execute(reload);
	}

	public void onLoginResult(final Reloadable activity) {
		postLoginResult(activity);
	}

	@Override
	public void attach(Context appContext) {

	}

	@Override
	public void pause() {

	}

	@Override
	public void destroy() {
		view = null;
	}
}

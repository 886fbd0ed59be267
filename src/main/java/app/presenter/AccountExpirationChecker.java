/*
 * Checks at startup whether the stored account login is still valid, refreshing it through
 * AuthSession on the background executor and restoring purchases through the billing service.
 * runStartupChecks starts two independent flows: a chain of sync and expiry checks that ends in
 * finishAccountCheck, and a free-only purchase restore. A guest account list leads to a login
 * fetch. Any other list leads to a sync followed by an expiry check, and an expired login leads to
 * an optional session fetch, a reset and a billing restore. Results reach the registered
 * AccountListener on the UI executor, and a local broadcast receiver reports login-state changes
 * to it as well.
 */
package app.presenter;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragment;
import com.ralsavia.reader.util.HttpClient;

import app.log.Logger;
import app.model.AccountListener;
import app.model.AppAccount;
import app.model.AppAccountList;
import app.purchases.PurchaseCallback;
import app.purchases.ServiceBinder;
import app.remote.AuthSession;
import app.text.StringUtils;
import app.view.IssuePresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;

public class AccountExpirationChecker implements BasePresenter {

    /**
     * Replaced by successful syncs and fetches, so later checks and isSsoLoggedIn read the newest
     * list.
     */
    private AppAccountList appAccountList;
    private AuthSession ssoManager;
    private Context context;
    private ThreadExecutor backgroundExecutor;
    private IssuePresenter loginManager;
    private LocalBroadcastManager broadcastManager;
    /**
     * Login state seen at construction or at the last handled broadcast; the receiver compares
     * against it to tell real changes from repeats.
     */
    private boolean wasLoggedIn;
    private AccountListener listener;
    private  SSOFragment ssoFragment;
    private PostExecutionThread uiExecutor;

    public AccountExpirationChecker(
        Context context,//Context
        AppAccountList appAccountList,//AppAccountList
        AuthSession ssoManager,//AuthSession
        IssuePresenter loginManager,//IssuePresenter
        ThreadExecutor backgroundExecutor,//ThreadExecutor
        PostExecutionThread uiExecutor//PostExecutionThread
    ) {
        this.appAccountList = appAccountList;
        this.uiExecutor = uiExecutor;
        this.ssoManager = ssoManager;
        this.loginManager = loginManager;
        this.backgroundExecutor = backgroundExecutor;
        this.context = context;

        // The snapshot is taken here, so the account list passed in must already hold an account.
        broadcastManager = LocalBroadcastManager.getInstance(context);
        updateAccountState();
    }

    private void checkAccountAtStartup() {
        // Offline ends the check at once with the success notification, without touching the
        // stored account.
        if (!(new HttpClient()).isNetworkAvailable(context)) {
            Logger.debug("checkForAccountAtStartup() - App offline");
            finishAccountCheck();
            return;
        }

        // isAppAccountMissing is true for a non-guest list, so non-guest accounts take the expiry
        // check and guests take the login fetch.
        if (isAppAccountMissing()) {
            startSsoExpirationCheck();
        } else {
            startSsoLoginCheck();
        }
    }

    private void checkIfLoginExpired2() {
        Logger.debug("checkIfLoginExpired() called. AppAccountList: " + appAccountList);
        // Only a parsed expiry in the past continues; a missing, empty or unparseable expiry
        // counts as valid and ends the check.
        if (isExpired2(appAccountList.getAppAccount())) {
			checkLoginExpiry();
        } else {
            finishAccountCheck();
        }
    }

    private void startSsoExpirationCheck() {
        Runnable check = this::syncAndCheckExpiration;
        backgroundExecutor.execute(check);
    }

    private void startSsoLoginCheck() {
        Runnable sso = this::syncAndCheckSsoLogin;
        backgroundExecutor.execute(sso);
    }

    private void checkLoginExpiry() {
        // When the account has an id, as isSsoLoggedIn also tests, the session is fetched on the
        // background first. Its outcome is ignored and both paths go on to checkLoginAndBind.
        if (appAccountList.getAppAccount().hasRalsaviaId()) {
			Runnable sso = this::syncLoginAccount;
			backgroundExecutor.execute(sso);
        } else {
            checkLoginAndBind();
        }
    }

    private boolean isExpired2(AppAccount appAccount) {
		Logger.debug("isExpired() appAccount: " + appAccount);
        if (appAccount != null) {
            String expiry = appAccount.getCurrentLoginExpiry(context);
            if(! StringUtils.isEmpty(expiry)) {
				try {
					// Expiry text is read as UTC in the pattern shown. Date.before is strict, so
					// an expiry equal to the current instant is not expired, while one a second
					// earlier is.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
					Date date = dateFormat.parse(expiry);
					return date.before(Calendar.getInstance().getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
        }
		Logger.debug("isExpired() not expired");

		return false;
    }

    private boolean hasAccountChanged() {
        // True only when the login state differs from the snapshot, so repeated broadcasts with no
        // state change are ignored.
        return isSsoLoggedIn() != wasLoggedIn;
    }

    private boolean isAppAccountMissing() {
        return !AppAccountList.isGuest(appAccountList);
    }

    private void syncAndCheckExpiration() {
        ssoManager.syncAppAccount(context, new AuthSession.AuthCallback() {
            @Override
            public void onSuccess(AppAccountList ssoManagerAccount) {
                // On error the old list stays in place and the expiry check runs against it.
                appAccountList = ssoManagerAccount;
                Logger.debug("checkForSSOExpiration() - Success to sync AppAccount. Check expiration date");
                checkIfLoginExpired2();
            }

            @Override
            public void onError(Exception error) {
                Logger.debug("checkForSSOExpiration() - Failed to sync AppAccount. Check if expired with old AppAccount");
                checkIfLoginExpired2();
            }
        });
    }

    private  void  syncAndCheckSsoLogin() {
        ssoManager.fetchLoginAccount(context, new AuthSession.AuthCallback() {
            @Override
            public void onSuccess(AppAccountList accountList) {
                appAccountList = accountList;
                // A non-guest result triggers a billing restore, and the check ends only through
                // the restore's completion or error callback; a guest result ends it at once.
                if (!AppAccountList.isGuest(appAccountList)) {
                    bindBillingService(context, new PurchaseCallback() {
                        @Override
                        public void onProgress(int progress, int total) {
                        }

                        @Override
                        public void onError(String message) {
                            finishAccountCheck();
                        }

                        @Override
                        public void onComplete() {
                            finishAccountCheck();
                        }
                    });
                    loginManager.attachListener(appAccountList);
                } else {
                    finishAccountCheck();
                }

                Logger.debug("checkForSSOLogin() - Success to sync login AppAccount.");
            }

            @Override
            public void onError(Exception e) {
                finishAccountCheck();
            }
        });
    }

	private void syncLoginAccount() {
		ssoManager.fetchSsoSession(new AuthSession.AuthCallback() {
			@Override
			public void onSuccess(AppAccountList accountList) {
				checkLoginAndBind();
			}

			@Override
			public void onError(Exception e1) {
				checkLoginAndBind();
			}
		});
	}

    /**
     * Runs on the UI executor and reads listener when the task runs, so a listener removed in
     * between gets nothing. A resume reports onFailure, while a pause reports onSuccess.
     */
    private void notifyResume(){
        if (listener != null) {
            listener.onFailure();
        }
    }

    private void notifyPause(){
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private void postResume(){
        Runnable resume = this::notifyResume;
        uiExecutor.post(resume);
    }

    private void postPause(){
        Runnable pause = this::notifyPause;
        uiExecutor.post(pause);
    }

    /**
     * Every end of the startup account flow, success or error, arrives here and reports onSuccess
     * to the listener.
     */
    private void finishAccountCheck() {
        postPause();
    }

    private void checkLoginAndBind() {
        // Only when resetToDefault returns true is the billing restore started and the list
        // attached to loginManager; otherwise the check ends.
        if (appAccountList.resetToDefault()) {
            bindBillingService(context, new PurchaseCallback() {
                @Override
                public void onProgress(int progress, int total) {
                }

                @Override
                public void onError(String message) {
                    finishAccountCheck();
                }

                @Override
                public void onComplete() {
                    finishAccountCheck();
                }
            });
            loginManager.attachListener(appAccountList);
        } else {
            finishAccountCheck();
        }
    }

    private void bindBillingService(final Context context, final PurchaseCallback callback) {
        BillingSPService.bindToService(context, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BillingSPService billingService = ((ServiceBinder) service).getService();
                // The restore gets the caller's callback, and the connection is unbound right
                // after the call, so its result comes back only through that callback.
                billingService.onRestoreRequested(callback, "auto");
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
    }

    private BroadcastReceiver accountUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The snapshot is updated before notifying, so the same state change is reported once.
            if (hasAccountChanged()) {
                updateAccountState();
                postResume();
            }
        }
    };

    private void updateAccountState() {
        wasLoggedIn = isSsoLoggedIn();
    }

    /**
     * Restores free items only, with null arguments, and unbinds right after starting it; nothing
     * is reported back to a listener.
     */
    public void restorePurchases() {
        final Context appContext = context;

        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((ServiceBinder) service).getService().restoreFreeOnly(null, null);
                appContext.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        BillingSPService.bindToService(context, connection);
    }

    public void runStartupChecks() {
        // Both steps only start asynchronous work, so the account check and the restore may finish
        // in either order.
        checkAccountAtStartup();
        restorePurchases();
    }

    @Override
    public void attach(Context context) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        // Removes the receiver added by setListener and drops the listener, so notifications still
        // queued find nothing to call.
        broadcastManager.unregisterReceiver(accountUpdateReceiver);
        listener = null;
        ssoFragment = null;
    }

    public boolean isSsoLoggedIn() {
        // Reads the account of the current list, which must be non-null here.
        return appAccountList.getAppAccount().hasRalsaviaId();
    }

    public void setListener(AccountListener listener) {
        this.listener = listener;
        // The receiver listens only for the action named here, and only once a listener is set;
        // removeListener and destroy undo the registration.
        broadcastManager.registerReceiver(accountUpdateReceiver, new IntentFilter("AppAccountList.updateAppAccount"));
    }

    public void setSsoFragment(SSOFragment ssoFragment) {
        this.ssoFragment = ssoFragment;
    }

    public void removeListener() {
        listener = null;
        broadcastManager.unregisterReceiver(accountUpdateReceiver);
    }
}

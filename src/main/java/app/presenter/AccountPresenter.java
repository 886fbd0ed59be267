package app.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config2.AppConfiguration;
import app.config2.ThemeResolver;
import app.content.LogoutTask;
import app.content.SsoLogoutTask;
import app.model.AppAccount;
import app.model.AppAccountList;
import app.nav.ReloadView;
import app.purchases.PurchaseCallback;
import app.purchases.PurchaseCache;
import app.purchases.ServiceBinder;
import app.reader4.ReaderApplication;
import app.receiver.DownloadStateUpdater;
import app.remote.AuthSession;
import app.text.StringUtils;
import app.view.IssuePresenter;
import com.google.android.material.snackbar.Snackbar;
import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;
import com.ralsavia.paperlitsp.presentation.view.component.MessageHelper;
import app.error.ErrorBundle;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;
import issuelist.ServerIssueListBuilder;
import app.navigation.IssueListener;
import app.errormapping.ErrorMapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles login, logout, account deletion and the related messages for a view that can be
 * reloaded.
 */
public class AccountPresenter implements BasePresenter {

    final SsoLogoutTask ssoLogoutTask;
    // ---------------------------------------------------------------------------------------------
    //  DI Fields
    // ---------------------------------------------------------------------------------------------
    final Context context;

    ReloadView view;
    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread postExecutionThread;
    private final AppConfiguration appConfiguration;
    private final AuthSession authSession;
    private final IssueListener issueListener;
    private final ServerIssueListBuilder issueListBuilder;
    private final PurchaseCache purchaseCache;
    private final IssuePresenter issuePresenter;
    private final DownloadStateUpdater downloadStateUpdater;
    private final MessageHelper messageHelper;
    private final LogoutTask logoutTask;
    private BillingSPService billingService;

    public AccountPresenter(Context context,
                            AuthSession authSession,
                            ThreadExecutor threadExecutor,
                            PostExecutionThread postExecutionThread,
                            AppConfiguration appConfiguration,
                            IssueListener issueListener,
                            ServerIssueListBuilder serverIssueListBuilder,
                            PurchaseCache purchaseCache,
                            IssuePresenter issuePresenter,
                            MessageHelper messageHelper,
                            SsoLogoutTask ssoLogoutTask,
                            LogoutTask logoutTask) {
        this.context = context;
        this.authSession = authSession;
        this.appConfiguration = appConfiguration;
        this.issueListener = issueListener;
        this.postExecutionThread = postExecutionThread;
        this.threadExecutor = threadExecutor;
        this.issueListBuilder = serverIssueListBuilder;
        this.purchaseCache = purchaseCache;
        this.issuePresenter = issuePresenter;
        this.messageHelper = messageHelper;
        this.ssoLogoutTask = ssoLogoutTask;
        this.logoutTask = logoutTask;
        // Taken from the shared instance, not from the constructor arguments.
        this.downloadStateUpdater = DownloadStateUpdater.getInstance();
    }

    /**
     * Called when the login is successful
     *
     * @param session ppSession
     */
    private void onAccountReady(AppAccountList session) {
        // Order matters here: the user id is stored before the account-change broadcast goes out
        // to listeners.
        saveSessionUserId(session);
        showConfigMessage();
        issuePresenter.attachListener(session);
        broadcastAccountChange(context);
        postMessage(null, true);
    }

    /**
     * Builds a login request json object for a given login type and credentials
     */
    @NonNull
    private JSONObject buildLoginRequest(String type, JSONObject credentials) {
        JSONObject request = new JSONObject();

        try {
            request.put("credentials", credentials);
            request.put("loginType", type);
        } catch (JSONException e) {
            // When put fails, the request is still returned, possibly without one of its keys.
            e.printStackTrace();
        }

        return request;
    }

    /**
     * @return The preferences editor for the application's shared preferences.
     */
    private SharedPreferences.Editor getPreferencesEditor() {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("PPAnalytics.preferences", 0).edit();
    }

    /**
     * Is View not null?
     *
     * @return Whether or not {@link #view} is not null.
     */
    private boolean hasView() {
        return view != null;
    }

    /**
     * Performs login with the supplied request json object.
     *
     * @param request The request json object.
     */
    private void performLogin(JSONObject request) {
        try {
            authSession.login(context, request, new AuthSession.AuthCallback() {
                @Override
                public void onSuccess(final AppAccountList session) {
                    PurchaseCallback callback = new PurchaseCallback() {
                        @Override
                        public void onComplete() {
                            onAccountReady(session);
                        }

                        @Override
                        public void onError(String error) {
                        }

                        @Override
                        public void onProgress(int completed, int total) {
                        }
                    };
                    // onAccountReady runs now, and again once the restore finishes. Its steps
                    // therefore run twice after a successful login.
                    bindBillingService(context, callback);
                    onAccountReady(session);
                }

                @Override
                public void onError(Exception e) {
                    postMessage(ErrorMapper.toMessage(e, context), false);
                }
            });
        } catch (Exception e) {
            // Only errors thrown synchronously by login end up here. Asynchronous failures go to
            // onError.
            e.printStackTrace();
            postMessage("Error", true);
        }
    }

    /**
     * Shows a message in the view, or as a toast when there is no view.
     *
     * @param message    The message.
     * @param isFinish Whether the view is reloaded afterwards.
     */
    private void displayMessage(String message, boolean isFinish) {
        // With no view, a null or empty message shows nothing at all.
        if (!hasView()) {
            if (!StringUtils.isEmpty(message)) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        } else if (view != null) {
            view.finish();
            view.showError(message);
            if (isFinish) {
                view.reload();
            }
        }
    }

    /**
     * Show activity message.
     *
     * @param message String
     */
    private void showActivityMessage(String message) {
        messageHelper.showMessage(ReaderApplication.getCurrentActivity(), message);
    }

    /**
     * Hides the loading.
     */
    private void hideLoading() {
        if (!hasView()) return;

        view.hideLoading2();
    }

    /**
     * Sends the URL to the BrowserUrlBroadcastReceiver class for handling.
     *
     * @param context Context
     * @param url     The URL.
     */
    private void sendBrowserUrl(Context context, String url) {
        Intent i = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
        i.putExtra("url", url);
        i.putExtra("ppbt", "header");
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Binds to the service to interact with the billing service.
     *
     * @param context  Context
     * @param callback The callback when the purchase is complete.
     */
    private void bindBillingService(final Context context, final PurchaseCallback callback) {
        BillingSPService.bindToService(context, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                billingService = ((ServiceBinder) service).getService();
                billingService.restorePaidTransactions("auto", callback);
                // Unbinds right after starting the restore, so billingService is only held until
                // then.
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                billingService = null;
            }
        });
    }

    /**
     * Saves the session user id.
     *
     * @param session ppSession
     */
    private void saveSessionUserId(AppAccountList session) {
        AppAccount account = session.getAppAccount();
        SharedPreferences.Editor editor = getPreferencesEditor();
        editor.putString("sso_user_id", account.getLoginUserId());
        editor.apply();
    }

    /**
     * Broadcasts a message signaling SSO account has changed. (Logged in)
     *
     * @param context Context
     */
    private void broadcastAccountChange(Context context) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(new Intent("SSOLoginPresenter.accountChange"));
    }

    /**
     * Shows the optional message, if one is set.
     */
    private void showConfigMessage() {
        int dividerColor = new ThemeResolver().getDividerColor(context);
        // The int from getDividerColor is used as a string resource id.
        final String finalMsg = context.getString(dividerColor);
        if (!StringUtils.isEmpty(finalMsg)) {
            // Posted to the UI thread, which is needed to show the message.
            postExecutionThread.post(() -> showActivityMessage(finalMsg));
        }
    }

    /**
     * Run hideLoading() on the UI thread.
     */
    private void hideLoadingOnMainThread() {
        // Without a PostExecutionThread, messages and loading changes are silently dropped.
        if (postExecutionThread == null) return;

        postExecutionThread.post(this::hideLoading);
    }

    // ---------------------------------------------------------------------------------------------
    //  Public API
    // ---------------------------------------------------------------------------------------------

    /**
     * Performs a login with the supplied type and credentials.
     *
     * @param type        The login type.
     * @param credentials The login credentials.
     */
    public void loginWith(String type, JSONObject credentials) {
        JSONObject request = buildLoginRequest(type, credentials);
        startLogin(request);
    }

    /**
     * Starts the login with the supplied JSONObject request.
     *
     * @param request the request to login with. (Generated buildLoginRequest())
     */
    public void startLogin(JSONObject request) {
        hideLoadingOnMainThread();
        // Login runs on the background executor. Its results come back through postMessage.
        threadExecutor.execute(() -> performLogin(request));
    }

    /**
     * Shows a message on the UI thread.
     *
     * @param message    The message.
     * @param isFinish Whether the view is reloaded afterwards.
     */
    public void postMessage(final String message, final boolean isFinish) {
        if (postExecutionThread == null) return;
        postExecutionThread.post(() -> displayMessage(message, isFinish));
    }

    /**
     * Logout user.
     */
    public void logout(@Nullable PPDialog dialog) {
        // A dialog shows its own loading state. Without one, the view's loading is hidden instead.
        if (dialog != null) {
            dialog.showLoading();
        } else {
            hideLoadingOnMainThread();
        }
        ssoLogoutTask.logout(new SsoLogoutTask.SsoLogoutCallback() {
            @Override
            public void onSuccess() {
                if (dialog != null) {
                    dialog.showAlert(context.getString(R.string.sp_logout_result_success));
                }
                if (view != null) {
                    view.reload();
                }
            }

            @Override
            public void onError(@Nullable ErrorBundle error) {
                if (dialog != null) {
                    dialog.showAlert(context.getString(R.string.sp_logout_result_error));
                }
                // isFinish is false, so an error does not reload the view.
                postMessage("Error", false);
            }
        });
    }

    /**
     * Sends the URL to the browser receiver.
     *
     * @param context Context
     * @param url     The URL.
     */
    public void openUrl(Context context, String url) {
        sendBrowserUrl(context, url);
    }

    /**
     * Sends the URL to the browser receiver.
     *
     * @param context Context
     * @param url     The URL.
     */
    public void openExternalUrl(Context context, String url) {
        sendBrowserUrl(context, url);
    }

    /**
     * Called when the presenter is destroyed.
     */
    @Override
    public void destroy() {
        // do nothing
    }

    /**
     * Set the view.
     *
     * @param view The view.
     */
    public void attachView(ReloadView view) {
        this.view = view;
    }

    /**
     * Shows a message in a snackbar.
     *
     * @param v   Activity View.
     * @param msg The message.
     */
    public void showSnackbar(View v, String msg) {
        if (v != null) {
            Snackbar.make(v, msg, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Deletion runs first, then the SSO logout. The dialog must not be null.
     */
    public void deleteAccount(PPDialog dialog) {
        dialog.showLoading();
        logoutTask.logout(new DeleteAccountHandler(this, dialog));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // do nothing
    }
}

/*
 * An Android service that runs purchase, subscription submission and transaction restore on top of
 * BillingFlow and reports outcomes through broadcasts. Its collaborators are package-private
 * fields set by BillingServiceInjector. They must be in place before onCreate, which builds
 * BillingFlow from restoreHelper and taskExecutor and reads transactionStore. A restore records
 * one ToggleState per numeric type in restoreStates, then runs on the executor. Types 0 and 1 go
 * through billingFlow.restorePurchases, type 2 goes through the logged-in account fetch, and type
 * 3 goes through the free-transaction helper. Results come back through the on*Result callbacks
 * into process*Result and then checkRestoreCompletion, which broadcasts once every tracked type is
 * marked done.
 */
package com.ralsavia.billing.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.Purchase;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.HttpClient;

import app.billing.inapp.BillingFlow;
import app.billing.inapp.PriceCallback;

import app.config.AppConfiguration;
import app.config.ConfigListener;

import app.purchases.PurchaseCache;
import app.purchases.PurchaseCallback;
import app.purchases.ServiceBinder;

import app.remote.AuthSession;

import app.billing.CheckTransactionTask;
import app.billing.RestoreTransactionsRunnable;
import app.billing.TransactionFetchRunnable;

import com.ralsavia.android.weinmagazinde.R;
import app.log.DebugAssertions;
import app.log.Logger;

import app.model.AppAccountList;

import app.reader4.ReaderApplication;

import app.text.StringUtils;

import app.view.IssuePresenter;

import billing.BillingCallbacks;

import requests.BillingRequest;

import state.ToggleState;

import app.executor.ThreadExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BillingSPService extends IntentService implements ConfigListener {

	/**
	 * Set through setActivity and cleared in onDestroy. It is passed as-is to
	 * TransactionFetchRunnable and CheckTransactionTask, so it may be null there.
	 */
	private Activity currentActivity;
    private ServiceBinder serviceBinder;
    private BillingFlow billingFlow;
    /**
     * Maps a restore type to its progress: enabled means that type has finished, and expanded
     * holds whether it succeeded. An empty map means no restore is being tracked.
     */
    private HashMap<Integer, ToggleState> restoreStates = new HashMap<>();
    /**
     * The label of the current restore. finishRestore compares it with "restore" and resets it.
     */
    private String restoreType = null;

	@SuppressWarnings("WeakerAccess")
    app.config2.AppConfiguration receiptRepository;

	@SuppressWarnings("WeakerAccess")
    IssuePresenter purchaseNotifier;

	@SuppressWarnings("WeakerAccess")
    AuthSession restoreHelper;

	@SuppressWarnings("WeakerAccess")
    ThreadExecutor taskExecutor;

	@SuppressWarnings("WeakerAccess")
    PurchaseCache transactionStore;
    
    /**
     * Registers this instance with BillingCallbacks as soon as it is constructed, before onCreate
     * has run. The simple class name is the name IntentService gives its worker thread.
     */
    public BillingSPService() {
		super(BillingSPService.class.getSimpleName());
        BillingCallbacks.notifyService(this);
	}

    /**
     * Null states are skipped, so an empty map also counts as done.
     */
    private boolean allRestoresDone() {
        for (Integer type : restoreStates.keySet()) {
            ToggleState toggleState = restoreStates.get(type);
            if (toggleState != null && !toggleState.getEnabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks only types 0 and 1, and a type missing from the map counts as done. For example,
     * restoreFreeOnly tracks only {3}, so this returns true and the in-app flag is set.
     */
    private boolean areInAppRestoresDone() {
        int[] types = {0, 1};
        for (int type : types) {
            ToggleState toggleState = restoreStates.get(type);
            if (toggleState != null && !toggleState.getEnabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not already running. The return value is what
     * bindService reports.
     */
    public static boolean bindToService(Context context, ServiceConnection serviceConnection) {
        Intent intent = new Intent(context, BillingSPService.class);
        return context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Broadcasts locally under the "BillingService.Purchase" action, carrying both the success
     * flag and the full result under "transaction_result".
     */
    private void broadcastPurchase(TransactionResult result) {
    	Logger.debug("BillingSPService - Sending broadcast \"transactionPurchase\" to notify purchase");
		Intent intent = createPurchaseIntent(result.isSuccessful());
		intent.putExtra("transaction_result", result);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Sent through Context.sendBroadcast rather than LocalBroadcastManager, so it goes only to
     * receivers registered with a Context.
     */
    private void broadcastReceiptError() {
    	Logger.debug("BillingService - Error on retrieving product price registration of purchase receipt");
        sendBroadcast(createPurchaseIntent(false));
    }

    private void broadcastRedeem(boolean result, PurchasedTransactionList transactionList) {
		Intent intent = new Intent("BillingService.transactionsRedeem");
		intent.putExtra("BillingService.transactionResult", result);
		intent.putExtra("BillingService.transactionList", transactionList);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @NonNull
    private Intent buildTransactionsUpdatedIntent(boolean result) {
        Intent intent = new Intent("BillingService.transactionsUpdated");
        intent.putExtra("BillingService.transactionResult", result);
        return intent;
    }

	private void broadcastTransactionsUpdated(boolean result) {
		Intent intent = buildTransactionsUpdatedIntent(result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
    public void broadcastVerificationStart() {
		Intent intent = new Intent("BillingSPService.purchaseVerificationStart");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * While a restore is tracked, each call sets the in-app flag once types 0 and 1 are done and
     * finishes once every type is done. With nothing tracked, it simply forwards result as a
     * transactionsUpdated broadcast.
     */
    public void checkRestoreCompletion(boolean result) {
        if(hasRestoreStates()) {
            if (areInAppRestoresDone()) {
                markInAppTransactionsSent();
            }
            if (allRestoresDone()) {
                finishRestore();
            }
        } else {
            broadcastTransactionsUpdated(result);
        }
    }

    /**
     * Removes every stored token in that preferences file. apply writes in the background.
     */
    public void clearPurchaseTokens() {
        SharedPreferences.Editor editor = getApplicationContext().
                getSharedPreferences("in_app_transactions_purchase_tokens_pref_key", MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }

    @NonNull
    public Intent createPurchaseIntent(boolean result) {
        Intent intent = new Intent("BillingService.Purchase");
        intent.putExtra("BillingService.transactionResult", result);
        return intent;
    }

    public RestoreTransactionsRunnable createBillingHelper(Context context) {
        return new RestoreTransactionsRunnable(context, serviceBinder);
    }

	public Activity getActivity() {
        return currentActivity;
    }

    /**
     * Returns null when savePurchaseTokens never stored a token for this product id.
     */
    public String getPurchaseToken(String productId) {
        SharedPreferences sharedPreferences = getApplicationContext().
                getSharedPreferences("in_app_transactions_purchase_tokens_pref_key", MODE_PRIVATE);
        return sharedPreferences.getString(productId, null);
    }
    
    /**
     * True when a recorded transaction covers the issue with this id (the issue number the
     * details screen passes): the transaction's issueId, or one of its issueIds. A consumable pack
     * names the issues it may be spent on, which it does not buy by itself.
     */
    public boolean isPurchased(String issueId) {
        for (PurchasedTransaction transaction : transactionStore.getTransactions()) {
            if ("consumable".equals(transaction.getProductInfo().getType())) {
                continue;
            }
            if (issueId.equals(transaction.getIssueId()) || transaction.getIssueIds().contains(issueId)) {
                return true;
            }
        }
        return false;
    }

	/**
	 * Compares the transaction's numeric product id with type, and returns true on the first
	 * match.
	 */
	public boolean hasTransactionOfType(int type) {

		for (PurchasedTransaction transaction : transactionStore.getTransactions()) {
			if (transaction.getProductInfo().getProductId() == type) {
				return true;
			}
		}

		return false;
    }

    private boolean hasRestoreStates() {
        return restoreStates.size() > 0;
    }

    /**
     * Returns false as soon as any subscription is inactive, and also when there are no
     * subscriptions. Otherwise it is true when the smallest getElapsed among active subscriptions
     * is below 30; the starting value is 365. For example, active subscriptions with 40 and 12
     * give minDays 12, so the result is true.
     */
    private boolean hasExpiringSubscription() {

		boolean restoreCData = false;
    	long minDays = TimeUnit.DAYS.toDays(365);

		for (PurchasedTransaction transaction : transactionStore.getTransactions()) {
			if ("subscription".equals(transaction.getProductInfo().getType())) {
				if(transaction.isActive()) {
					long days = transaction.getElapsed();
					minDays = Math.min(days, minDays);
					restoreCData = true;
				} else {
					restoreCData = false;
					break;
				}
			}
		}

		return (restoreCData && minDays < TimeUnit.DAYS.toDays(30));
    }

	/**
	 * Empty: the service is driven through binding and direct method calls, not through started
	 * intents.
	 */
	@Override
    protected void onHandleIntent(Intent intent) {
	}

    /**
     * A persistent flag set once in-app restore types 0 and 1 are done.
     */
    private void markInAppTransactionsSent() {
        SharedPreferences.Editor editor =
                getApplicationContext().getSharedPreferences(
                        "in_app_transactions_sent_pref_key", MODE_PRIVATE).edit();
        editor.putBoolean("in_app_transactions_sent", true);
        editor.apply();
    }

    public void onPurchaseResult(TransactionResult result) {
        processTransactionResult(result);
    }

    public void onPurchaseSuccess(TransactionResult result) {
        processTransactionResult(result);
        broadcastPurchase(result);
    }

	public void onReceiptError() {
        broadcastReceiptError();
    }

    /**
     * "inapp" maps to type 0, and any other label maps to type 1.
     */
    public void onRestoreResult(String restoreType, boolean result) {
		markRestoreDone(toPurchaseType(restoreType), result);
	}

    /**
     * Marks type 2 done before processing, so the checkRestoreCompletion inside
     * processTransactionResult already counts it.
     */
    public void onSsoRestoreResult(TransactionResult result) {
        markRestoreDone(2, result.isSuccessful());
        processTransactionResult(result);
    }

    public void onVerifiedResult(TransactionResult result) {
        processTransactionResult(result);
    }

    /**
     * Updates the download state for the purchase token, merges or reports the outcome, and then
     * broadcasts transactionsRedeem locally with the list.
     */
    public void onRedeemResult(boolean result, PurchasedTransactionList transactionList, String productId, String purchaseToken) {
        purchaseNotifier.setDownloadState(result, purchaseToken);
        processRedeemResult(result, transactionList, productId, null);
        broadcastRedeem(result, transactionList);
    }

    /**
     * On success it merges the returned transactions into the store. On failure it reports the
     * status message and store product id. checkRestoreCompletion runs in both cases.
     */
    public void processTransactionResult(TransactionResult result) {
        boolean txResult = result.isSuccessful();
        if (txResult) {
            saveTransactions(result.getTransactions().getTransactions());
        } else {
            reportTransactionFailure(result.getResponseStatus().getMessage(), result.getStoreProductId());
        }
        checkRestoreCompletion(txResult);
    }

    public void processRedeemResult(boolean result, PurchasedTransactionList transactionList, String message, String productId) {
        boolean txResult = result;
        if (txResult) {
            saveTransactions(transactionList.getTransactions());
        }else{
            reportTransactionFailure(message, productId);
        }
        checkRestoreCompletion(txResult);
    }

    public void refreshBillingClient() {
        billingFlow.refreshClient();
    }

    /**
     * A dialog is shown only for a non-empty product id, with "Client exception" as the message
     * when none is given. The failure is always logged.
     */
    private void reportTransactionFailure(String message, String productId) {

        if (!StringUtils.isEmpty(productId)){
            if(message == null){
                message = "Client exception";
            }
        	purchaseNotifier.showDialog(productId, message);
        }
        Log.e("Ralsavia", "Transaction result fail");
		
	}

	/**
	 * Creates one ServiceBinder lazily and returns the same one for every bind. serviceBinder,
	 * which createBillingHelper and the verification tasks use, stays null until the first bind.
	 */
	@Override
    public IBinder onBind(Intent intent) {
		if(serviceBinder == null) {
			serviceBinder =  new ServiceBinder(this);
		}

        return serviceBinder;
    }
    
	/**
	 * Unregisters itself at the first change, so the service reacts to at most one configuration
	 * change.
	 */
	@Override
    public void onConfigChanged(AppConfiguration setup) {
		setup.removeListener(this);
	}

	/**
	 * billingFlow exists only after this runs, so refreshBillingClient, requestPurchase,
	 * submitPurchase and setActivity need onCreate first. A paid restore starts here automatically
	 * when a subscription is expiring.
	 */
	@Override
	public void onCreate() {

		super.onCreate();

		billingFlow = new BillingFlow(this, restoreHelper, taskExecutor);

		restoreAutomatically();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        this.currentActivity = null;
	}

    /**
     * Ignores the result if billingFlow is not built yet, if resultCode is not RESULT_OK, or if
     * the request code is not one that BillingFlow issued.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        if(billingFlow == null) {
            return;
        }
        
    	if (resultCode != Activity.RESULT_OK) {
    		return;
    	}

    	if(!billingFlow.isOwnRequestCode(requestCode)) {
            return;
        }
    	
        billingFlow.handleResult(data);
    }

    public void requestPurchase(String productId, @Nullable String developerInfo, String type, PriceCallback callback) {
        billingFlow.purchaseProduct(productId, developerInfo, type, callback);
    }

    public void submitPurchase(String productId, String purchaseType, String store) {
        BillingRequest request = new BillingRequest(productId, purchaseType, store);
        billingFlow.submitRequest(request);
    }

    public void submitSubscription(String productId, String purchaseType, String receipt, String offerId, String productType) {
        // Always sends "subs" as the store product kind, unlike submitPurchase.
        BillingRequest request = new BillingRequest(productId, purchaseType, receipt, offerId, "subs", productType);
        billingFlow.submitRequest(request);
    }

    /**
     * Clears state and broadcasts transactionsReset before restoring all four types.
     */
    public void onRestoreRequested(PurchaseCallback figureCallback, String restoreType) {
        resetTransactions();
        restoreAllTransactions(restoreType, figureCallback);
    }

    public void restoreAllTransactions(String restoreType, PurchaseCallback callback) {
        int[] types = new int[]{0,
                1,
                2,
                3};
        restoreTransactions(types, restoreType, callback);
    }

    public void restoreFreeOnly(String restoreType, PurchaseCallback callback) {
        restoreTransactions(new int[]{3}, restoreType, callback);
    }

    public void restorePaidTransactions(String restoreType, PurchaseCallback callback) {
        int[] types = new int[]{0,
                1,
                2};
        restoreTransactions(types, restoreType, callback);
    }

    private void restoreAutomatically() {
        if(hasExpiringSubscription()) {
            restorePaidTransactions("auto", null);
        }
    }
    
	/**
	 * The restore states are reset synchronously, before the runnable is queued, so callbacks
	 * arriving during the run find the new set. Steps run in this order on the executor thread:
	 * in-app, SSO, then free. callback is used only by the type 2 step.
	 */
	public void restoreTransactions(final int[] types, final String restoreType, final PurchaseCallback callback) {
        resetRestoreState(restoreType, types);
        final List<Integer> typeList = new ArrayList<>(types.length);
        for (int type : types) {
            typeList.add(type);
        }

        Runnable runnable = new Runnable() {
    		
    		@Override
			public void run() {
				// Types 0 and 1 share a single restorePurchases call.
				if (typeList.contains(0) || typeList.contains(1)) {
                    restoreInAppPurchases();
                }
				if (typeList.contains(2)) {
					restoreSso();
				}
				if (typeList.contains(3)) {
                    restoreFreeIfNotLoggedIn();
				}
			}

            /**
             * Restores free transactions only when the network is available and no user is logged in;
             * otherwise marks the free restore as done.
             */
            private void restoreFreeIfNotLoggedIn() {

                Context context = getApplicationContext();
                boolean online = new HttpClient().isNetworkAvailable(context);
                // The account is checked only when online. Offline, the free restore is marked
                // done without any lookup.
                boolean logged = online && AppAccountList.getInstance(context).getAppAccount().isLoggedIn();

                if (!online || logged) {
                    Logger.debug("restoreFreeTransactions() - Return, user already logged");
                    BillingSPService.this.markRestoreDone(3, true);
                    checkRestoreCompletion(false);
                    return;
                }

                // Runs the helper synchronously on the executor thread.
                createBillingHelper(context).run();
            }

            // A BillingFlowException or NullPointerException marks types 0 and 1 done as
            // successful. The finishing broadcast then happens on the next checkRestoreCompletion
            // call.
            private void restoreInAppPurchases() {
                try {
                    billingFlow.restorePurchases(restoreType);
                } catch (BillingFlow.BillingFlowException | NullPointerException ignore) {
                    markRestoreDone(0, true);
                    markRestoreDone(1, true);
                }
            }

            // When no user is logged in, "sso" transactions are dropped from the store and type 2
            // is marked done. A logged-in user with a built billingFlow gets a synchronous
            // TransactionFetchRunnable. Otherwise type 2 is just marked done. callback is invoked
            // in both non-fetch branches.
            private void restoreSso() {
                Context context = getApplicationContext();
                boolean logged = AppAccountList.getInstance(context).getAppAccount().isLoggedIn();
                if (!logged) {
                    transactionStore.removeByType("sso");
                    if(callback != null) {
                        callback.onComplete();
                    }
                    markRestoreDone(2, true);
                } else if (billingFlow != null) {
                    new TransactionFetchRunnable(currentActivity, restoreHelper, serviceBinder, callback).run();
                } else {
                    if (callback != null) {
                        callback.onComplete();
                    }
                    markRestoreDone(2, true);
                }
            }

		};

        taskExecutor.execute(runnable);
    }
	
	/**
	 * Always clears the previous states. With no types it returns before setting restoreType,
	 * leaving the map empty so later results broadcast directly. Duplicate types collapse into one
	 * entry.
	 */
	public void resetRestoreState(String restoreType, int... types) {
        restoreStates.clear();
        if (types.length == 0) {
            return;
        }
        for (int type : types) {
            restoreStates.put(type, new ToggleState());
        }
        this.restoreType = restoreType;
    }
	/**
	 * Types that are not tracked are ignored. enabled marks the type done, and expanded stores the
	 * result.
	 */
	public void markRestoreDone(int type, boolean result) {
        Logger.debug(String.format("Restore completed: %d", type));
        ToggleState toggleState = restoreStates.get(type);
        if (toggleState != null) {
            toggleState.setEnabled(true);
            toggleState.setExpanded(result);
        }
    }

    /**
     * Broadcasts true if any finished type succeeded. Only a restore labelled "restore" calls
     * restoreHelper.finish, and restoreType is cleared so that call happens once.
     */
    private void finishRestore() {
        broadcastTransactionsUpdated(anyRestoreSucceeded());
        if (!StringUtils.isEmpty(restoreType) && restoreType.equals("restore")) {
            restoreHelper.finish();
            restoreType = null;
        }
    }
	
	private boolean anyRestoreSucceeded() {
        for (Integer type : restoreStates.keySet()) {
            ToggleState toggleState = restoreStates.get(type);
            if (toggleState != null && toggleState.getEnabled() && toggleState.getExpanded()) {
                return true;
            }
        }
        return false;
    }
	
	/**
	 * Calls the store's onComplete and broadcasts transactionsReset locally, so listeners can
	 * clear what they show.
	 */
	private void resetTransactions() {
        transactionStore.onComplete();
        Intent intent = new Intent("BillingService.transactionsReset");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Stores the same purchase token under each product id of the purchase, opening a new editor
     * for each one.
     */
    public void savePurchaseTokens(Purchase purchase) {
        for (String productId : purchase.getProducts()) {
            SharedPreferences.Editor editor = getApplicationContext().
                    getSharedPreferences("in_app_transactions_purchase_tokens_pref_key", MODE_PRIVATE).edit();
            editor.putString(productId, purchase.getPurchaseToken());
            editor.apply();
        }
    }

    /**
     * Merges into the store rather than replacing its contents.
     */
    private void saveTransactions(List<PurchasedTransaction> transactions) {
        transactionStore.mergeTransactions(transactions);
	}

    /**
     * Needs billingFlow, so it must not run before onCreate.
     */
    public void setActivity(Activity activity) {
        this.currentActivity = activity;
        billingFlow.attachActivity(activity);
    }

    /**
     * Uses the application's current activity, not currentActivity, and shows nothing when that
     * activity is absent or finishing.
     */
    public void showRestoreError() {
        Activity act = ReaderApplication.getCurrentActivity();
        if (act != null && !act.isFinishing()) {
            FileUtils.showErrorDialog(act, R.string.RESTORE_ERROR_TITLE, R.string.RESTORE_ERROR_MESSAGE);
        }
    }

    public void startPurchaseVerification(String transactionLink) {
        new CheckTransactionTask(currentActivity, restoreHelper, serviceBinder, transactionLink).execute();
    }

    /**
     * The assertion flags a null label, but at runtime a null still maps to 1, because
     * "inapp".equals(null) is false.
     */
    private int toPurchaseType(String restoreType) {
        DebugAssertions.assertNotNull(restoreType);
        if("inapp".equals(restoreType)) {
            return 0;
        } else {
            return 1;
        }
    }
}

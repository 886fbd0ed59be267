package com.ralsavia.paperlitsp.presentation.view.component;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.reader.view.PPButton;

import app.bootstrap.Injector;
import app.config2.AppConfiguration;
import app.content.DownloadRequest;
import app.purchases.PurchaseCache;
import app.purchases.ServiceBinder;
import app.receiver.BillingStateReceiver;
import app.subscription.SubscriptionLoader;
import subscription.SubscriptionCallback;

import analytics2.Link;
import app.error.ErrorBundle;
import app.model.Product;
import com.ralsavia.billing.Price;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import java.util.List;
import java.util.Map;

/**
 * Button shown only while the subscription check reports a purchase; it re-checks on billing
 * broadcasts and when the billing service connects.
 */
public class BillingButton extends PPButton {
    private boolean purchased;

    private ServiceConnection serviceConnection;

    private BillingSPService billingService;

    DownloadRequest billingTransactions;

    PurchaseCache billingProducts;

    AppConfiguration billingListener;

    BillingStateReceiver billingCallback;

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public BillingButton(final Context context) {
        this(context, null);
    }

    /**
     * Constructor that is called when inflating a view from XML.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public BillingButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Perform inflation from XML, wrapping the context in the bottom bar button theme.
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a
     *                 reference to a style resource that supplies default values for
     *                 the view.
     */
    @SuppressLint("RestrictedApi")
    public BillingButton(final Context context, final AttributeSet attrs, final int defStyle) {
        // Wrapping the context applies the bottom bar button style to every instance. The -1
        // defStyle comes from the two-argument constructor.
        super(new ContextThemeWrapper(context, R.style.btn_template4_bottombar), attrs, defStyle);

        this.registerReceivers();
    }

    private void registerReceivers() {
        // Injection has to come before refreshBillingState, which passes the injected fields to
        // SubscriptionLoader.
        Injector.injectComponentR(this);

        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(this.transactionResultReceiver,
                new IntentFilter("BillingService.transactionsUpdated"));
        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(this.transactionResetReceiver,
                new IntentFilter("BillingService.transactionsReset"));

        // Binding is asynchronous, so the first refresh below runs with billingService still null;
        // a second refresh follows once the service connects.
        this.bindBillingService(this.getContext());

        this.refreshBillingState();
    }

    private void bindBillingService(final Context context) {
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder service) {
                // The binder is assumed to be a ServiceBinder; any other binder type throws
                // ClassCastException.
                final ServiceBinder serviceBinder = (ServiceBinder) service;
                BillingButton.this.billingService = serviceBinder.getService();
                BillingButton.this.refreshBillingState();
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                BillingButton.this.billingService = null;
            }
        };

        BillingSPService.bindToService(context, this.serviceConnection);
    }

    private BroadcastReceiver transactionResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Failed transaction results are ignored; only a true result triggers a re-check.
            if (!intent.getBooleanExtra("BillingService.transactionResult", false)) {
                return;
            }

            BillingButton.this.refreshBillingState();
        }
    };

    private BroadcastReceiver transactionResetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BillingButton.this.refreshBillingState();
        }
    };

    /**
     * Each call starts a new SubscriptionLoader; overlapping checks can finish in any order, and
     * the last callback decides visibility.
     */
    private void refreshBillingState() {

        SubscriptionCallback subscriptionCallback = new SubscriptionCallback() {
            @Override
            public void showActiveSubscriptions(List<Product> all, Map<Product, Link> active, Map<Product, Price> others) {
                if (active.isEmpty()) onNotPurchased(); else onPurchased();
            }

            @Override
            public void showPurchasedSubscriptions(List<Product> all, List<PurchasedTransaction> purchased, Map<Product, Price> others) {
                if (purchased.isEmpty()) onNotPurchased(); else onPurchased();
            }

            @Override
            public void showGooglePlaySubscriptions(List<Product> all) {
                onNotPurchased();
            }

            @Override
            public void showNoSubscriptions() {
                onNotPurchased();
            }

            @Override
            public void showError(ErrorBundle errorBundle) {
                onNotPurchased();
            }

            private void onPurchased() {
                BillingButton.this.purchased = true;
                BillingButton.this.scheduleVisibilityUpdate();
            }

            private void onNotPurchased() {
                BillingButton.this.purchased = false;
                BillingButton.this.scheduleVisibilityUpdate();
            }
        };

        SubscriptionLoader subscriptionLoader = new SubscriptionLoader(BillingButton.this.billingTransactions,
                BillingButton.this.billingService,
                BillingButton.this.billingProducts,
                subscriptionCallback,
                BillingButton.this.billingCallback,
                BillingButton.this.billingListener);

        subscriptionLoader.start(getContext());
    }

    private void updateVisibility() {
        if (this.purchased) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }
    }

    private void scheduleVisibilityUpdate() {
        // Callbacks may arrive off the UI thread; posting moves the visibility change onto the
        // view's thread.
        this.post(() -> BillingButton.this.updateVisibility());
    }

    @Override
    protected void onDetachedFromWindow() {
        //Unregister transaction receiver
        LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(this.transactionResultReceiver);
        //Unregister transaction reset receiver
        LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(this.transactionResetReceiver);
        //Unregister billing service
        this.getContext().unbindService(this.serviceConnection);
        // Re-attaching does not re-register or re-bind; that happens only in the constructor, so a
        // second detach would unbind a null connection.
        this.serviceConnection = null;

        super.onDetachedFromWindow();
    }
}

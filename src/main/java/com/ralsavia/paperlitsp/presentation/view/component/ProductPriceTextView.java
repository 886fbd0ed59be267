/*
 * Button that shows an issue's purchase state or store price and reports the outcome to a
 * PriceViewListener. bind or bindIssueWithLabel stores the issue and label, updateStatusText picks
 * the text from the issue status, and notifyStatusListener then calls the listener method for that
 * status. A for-sale issue goes through configureForSale, loadPriceOrBuy and requestPrice, which
 * asks BillingSPService for the price or first binds to it so that onServiceConnected makes the
 * request. The answer arrives in onPriceLoaded or onFailure and is passed on to statusListener.
 * While attached, the view listens on LocalBroadcastManager for either billing store refreshes or
 * transaction updates, chosen by userAccount, and on detach resetIssue clears the issue, the
 * service binding and that receiver.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.IBinder;
import android.util.AttributeSet;

import androidx.annotation.StringRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.billing.Price;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.view.PPButton;

import app.billing.inapp.PriceCallback;

import app.issue.cache.IssuePurchaseType;

import app.receiver.DownloadStateUpdater;
import app.receiver.IssueRefreshReceiver;
import app.receiver.IssueRefreshSource;

import app.article2.AnalyticsTracker;

import app.config2.AppConfiguration;

import app.model.AppAccountList;

import app.purchases.ServiceBinder;

import app.bootstrap.Injector;

import app.log.Logger;

import app.text.StringUtils;



import app.navigation.IssueListener;

import java.util.ArrayList;
import java.util.List;

public class ProductPriceTextView extends PPButton
        implements PriceCallback, ServiceConnection, PriceViewListener {

    // Billing Service
    protected BillingSPService billingService;
    /**
     * Holds either "subs" or "inapp", read once from the xml attributes in init and sent with
     * every price request.
     */
    private String productType;

    // Listener
    protected PriceViewListener statusListener;

    /**
     * These fields are not assigned in this class. init, attach and detach dereference userAccount
     * and localBroadcastManager, so both must be set before those run; only
     * getIssueStatusForArchivedIssue tolerates a null userAccount.
     */
    DownloadStateUpdater billingHelper;
    IssueListener issueActionListener;
    LocalBroadcastManager localBroadcastManager;
    AnalyticsTracker analyticsTracker;
    AppConfiguration userAccount;

    //Receivers
    private IssueRefreshReceiver firebaseReceiver;

    /**
     * Null until bind or setIssueData runs, and cleared again on detach. The status and price
     * callbacks read it each time they run.
     */
    protected IssueModel issue;

    // The current price
    protected Price price;

    // is billing enabled
    protected boolean billingEnabled;

    /**
     * -1 means no label has been set; onFailure then falls back to the buy string.
     */
    private int labelResId = -1;

    public ProductPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProductPriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Binds to BillingSPService if it is not bound yet.
     */
    private void bindBillingService(Context context) {
        // billingService stays null until onServiceConnected, so a call made before the connection
        // completes calls bindToService again.
        if (billingService == null) {
            BillingSPService.bindToService(context, this);
        }
    }

    /**
     * Reads the type of purchase (subscription or not) from the xml attributes.
     */
    private String readProductType(Context context, AttributeSet attrs) {
        int sInapp;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.productTypeAttrs);
        try {
            // Attribute index 0 defaults to 1, so only an explicit 0 yields "subs". A missing
            // attribute or any other value gives "inapp".
            sInapp = a.getInt(0, 1);
        } finally {
            a.recycle();
        }
        return sInapp == 0 ? "subs" : "inapp";
    }

    /**
     * Read xml attribute for billing enabled
     */
    private boolean readBillingEnabled(Context context, AttributeSet attrs) {
        boolean billingEnabled;
        Resources.Theme theme = context.getTheme();
        TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.billingEnabledAttrs, 0, 0);
        try {
            billingEnabled = ta.getBoolean(0, false);
        } finally {
            ta.recycle();
        }

        // The result is true when the xml flag is false or absent, or when the newsstand is
        // hidden. For example, a true flag with a visible newsstand gives false, and
        // loadPriceOrBuy then only sets the buy text without requesting a price.
        return !billingEnabled || userAccount.isNewsstandHidden();
    }


    /**
     * Unbind the billing service
     */
    private void unbindBillingService() {
        // unbindService is called only after a connection has delivered a service, and the field
        // is cleared either way.
        if (billingService != null) {
            getContext().unbindService(this);
        }
        billingService = null;
    }

    private void unregisterReceivers() {
        // This takes the same branch as onAttachedToWindow, so the billing store flag must read
        // the same at detach as at attach for the right receiver to be removed.
        if (userAccount.isBillingStoreEnabled()) {
            localBroadcastManager.unregisterReceiver(firebaseReceiver);
        } else {
            localBroadcastManager.unregisterReceiver(transactionReceiver);
        }
    }

    @Override
    public void onFailure() {
        if (issue != null) {
            Logger.debug("Error retrieving the product price for product id " +
                    issue.getSection());
        }
        if (labelResId != -1) {
            this.setText(getContext().getString(labelResId));
        } else {
            this.setText(getContext().getString(R.string.sp_buy));
        }

        this.statusListener.onLoadFinished();
    }

    @Override
    public void onPriceLoaded(String productId, Price price) {
        // A price is applied only when its id matches the bound issue's section and that issue is
        // not a preview. An answer for an issue bound earlier is therefore dropped, and the stored
        // price stays unchanged.
        if (price != null && issue != null) {
            String issueProductId = issue.getSection();
            if (issueProductId != null && issueProductId.equals(productId)
                    && !issue.isPreview()) {
                this.setText(price.getLabel());
                this.statusListener.onPriceLoaded();

                Logger.debug("Setting price " + price + " for productId " + productId);

                this.price = price;
            }
        }
    }

    public Price getPrice() {
        return price;
    }

    protected IssueModel getIssueModel() {
        return this.issue;
    }

    public String getProductType() {
        return this.productType;
    }

    protected void init(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            Injector.injectProductPriceTextView(this);
            this.productType = this.readProductType(context, attrs);
            this.statusListener = this;
        }
        this.billingEnabled = this.readBillingEnabled(context, attrs);
    }

    protected void notifyStatusListener(PriceViewListener listener) {
        // Requires a bound issue. A status other than these five produces no listener call.
        IssuePurchaseType status = this.issue.getStatus();

        if (status.equals(IssuePurchaseType.FORSALE)) {
            listener.onForSale(this);
        } else if (status.equals(IssuePurchaseType.FORSSOLOGIN)) {
            listener.onForSsoLogin(this);
        } else if (status.equals(IssuePurchaseType.ARCHIVED)) {
            listener.onArchived(this);
        } else if (status.equals(IssuePurchaseType.DOWNLOADABLE)) {
            listener.onDownloadable(this);
        } else if (status.equals(IssuePurchaseType.CONSUMABLE)) {
            listener.onConsumable(this);
        }
    }

    protected boolean shouldShowPrice(String productId) {
        // Returns false when no issue is bound, when the issue is a preview, or when the product
        // id is empty.
        return issue != null && !issue.isPreview() && !StringUtils.isEmpty(productId);
    }

    /**
     * Listens for transaction updates from the BillingService and switches the label
     * to download once the issue has been purchased.
     */
    private BroadcastReceiver transactionReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose transaction result extra is true are handled, and a missing
            // extra counts as false.
            if (!intent.getBooleanExtra("BillingService.transactionResult", false)) {
                return;
            }

            // The service is asked whether it holds a transaction for the issue's page count,
            // which is the value setIssueData stores.
            if (ProductPriceTextView.this.issue != null && billingService != null &&
                    billingService.hasTransactionOfType(
                            ProductPriceTextView.this.issue.getPageCount())) {
                Logger.debug("Received purchased onPublicationListUpdateRequired event for " +
                        ProductPriceTextView.this.issue.getPublicationId() + "/" +
                        ProductPriceTextView.this.issue.getIssueNumber() + ";"
                );
                //here the downloading button label must be updated
                if (!ProductPriceTextView.this.getText().equals(
                        ProductPriceTextView.this.getContext().getString(R.string.sp_read))) {
                    ProductPriceTextView.this.setText(R.string.sp_download);
                    ProductPriceTextView.this.statusListener.onDownloadable(ProductPriceTextView.this);
                }
            }
        }
    };

    private IssueRefreshSource billingCallback = new IssueRefreshSource() {
        @Override
        public void refresh() {
            // The text is rebuilt with the status's own label resource rather than the label from
            // the last bind. onDownloadable follows only when the refreshed status is
            // downloadable.
            if (ProductPriceTextView.this.issue != null) {
                ProductPriceTextView.this.updateStatusText(ProductPriceTextView.this, ProductPriceTextView.this.issue.getStatus().getLabelRes());
                if (ProductPriceTextView.this.issue.getStatus().equals(IssuePurchaseType.DOWNLOADABLE)) {
                    ProductPriceTextView.this.statusListener.onDownloadable(ProductPriceTextView.this);
                }
            }
        }

        @Override
        public List<IssueModel> getIssues() {
            // Returns a one-element list holding the bound issue, or an empty list when none is
            // bound.
            List<IssueModel> issues = new ArrayList<>();

            if (ProductPriceTextView.this.issue != null) {
                issues.add(ProductPriceTextView.this.issue);
            }

            return issues;
        }
    };


    @Override
    protected void onAttachedToWindow() {
        if (!isInEditMode()) {
            super.onAttachedToWindow();
            Injector.injectProductPriceTextView(this);

            // Exactly one receiver is registered per attach, picked by the billing store flag.
            if (userAccount.isBillingStoreEnabled()) {
                // register to billing store updates
                firebaseReceiver = new IssueRefreshReceiver(billingCallback, billingHelper);
                localBroadcastManager.registerReceiver(firebaseReceiver,
                        new IntentFilter("FirebaseBillingReceiver.updateIntent"));
            } else {
                // register to transaction updated notification arrived from BillingService
                localBroadcastManager.registerReceiver(transactionReceiver,
                        new IntentFilter("BillingService.transactionsUpdated"));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            // resetIssue runs before the superclass detach, so the issue, the service binding and
            // the receiver are gone before the view leaves the window.
            resetIssue();
            super.onDetachedFromWindow();
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        this.billingService = ((ServiceBinder) service).getService();

        // When the binder yields no service, the view binds again instead of requesting a price.
        if (this.billingService == null) {
            bindBillingService(getContext());
            return;
        }

        if (this.issue == null) {
            return;
        }

        String productId = this.issue.getSection();
        if (shouldShowPrice(productId)) {
            // A price is requested here only if a non-preview issue with a section was bound while
            // the connection was pending. The answer goes to the statusListener that requestPrice
            // stored.
            billingService.requestPurchase(productId, null, this.productType, this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        this.billingService = null;
    }

    protected void resetIssue() {
        this.issue = null;
        // Resetting statusListener to this view means a listener from an earlier bind receives no
        // later callbacks.
        this.statusListener = this;

        this.unbindBillingService();
        this.unregisterReceivers();
    }

    protected void requestPrice(PriceViewListener listener, String productId) {
        // The listener is stored before the request because the answer arrives later through
        // onPriceLoaded or onFailure. Without a service, the request is deferred to
        // onServiceConnected.
        this.statusListener = listener;
        this.setTag(productId);

        if (this.billingService != null) {
            //update the price
            this.billingService.requestPurchase(productId, null, this.productType, this);
        } else {
            bindBillingService(getContext());
        }
    }

    public void bind(final IssueModel issue, PriceViewListener listener) {
        // R.string.empty marks "no label", so configureForSale keeps the current text and routes
        // price callbacks to the given listener.
        this.bindIssueWithLabel(issue, listener, R.string.empty);
    }

    public void bindIssueWithLabel(final IssueModel issue, PriceViewListener listener,
                                   @StringRes int localizedString) {
        this.issue = issue;
        this.labelResId = localizedString;
        // The text is updated before the listener is notified, so listener callbacks see the new
        // label.
        this.updateStatusText(listener, localizedString);
        this.notifyStatusListener(listener);
    }

    protected void configureForSale(PriceViewListener listener, @StringRes int stringResId,
                                    String productId) {
        // set purchase button
        PriceViewListener priceActionListener = this;

        // With a real label, that label is shown and this view stays the price listener, so the
        // caller's listener hears no price events. With the empty label, the caller's listener
        // receives them.
        if (stringResId != R.string.empty) {
            this.setText(stringResId);
        } else {
            priceActionListener = listener;
        }

        //get the price
        shouldShowPrice(productId);
        loadPriceOrBuy(priceActionListener);
    }

    protected int getLabelForArchivedIssue() {
        return getIssueStatusForArchivedIssue().getLabelRes();
    }

    protected IssuePurchaseType getIssueStatusForArchivedIssue() {
        IssuePurchaseType archivedIssueStatus = IssuePurchaseType.ARCHIVED;

        // A non-favorite archived issue stays ARCHIVED. A favorite one becomes FORSALE, or
        // FORSSOLOGIN when billing is disabled but restorable: for example, favorite with
        // hasBillingEnabled false and isBillingRestorable true gives FORSSOLOGIN.
        if (issue.isFavorite()) {
            archivedIssueStatus = IssuePurchaseType.FORSALE;

            if (userAccount != null) {
                if (!userAccount.hasBillingEnabled() && userAccount.isBillingRestorable()) {
                    archivedIssueStatus = IssuePurchaseType.FORSSOLOGIN;
                }
            }
        }

        return archivedIssueStatus;
    }

    public void setIssueData(int pageCount, String productId, PriceViewListener statusListener) {
        // A bare IssueModel is created when none is bound, so only its page count and section are
        // set before the price is loaded.
        if (issue == null) {
            issue = new IssueModel();
        }
        issue.setPageCount(pageCount);
        issue.setSection(productId);
        loadPriceOrBuy(statusListener);
    }

    public void loadPriceOrBuy(PriceViewListener listener) {
        // When billingEnabled is false or the section is empty, the buy text is set and no request
        // is made. When no issue is bound, nothing changes.
        if (!billingEnabled) {
            setText(R.string.sp_buy);
            return;
        }
        if (issue != null) {
            String productId = issue.getSection();
            if (StringUtils.isEmpty(productId)) {
                setText(R.string.sp_buy);
                return;
            }
            requestPrice(listener, productId);
        }
    }

    protected void updateStatusText(PriceViewListener listener,
                                    @StringRes int localisedStringResId) {

        // Requires a bound issue. The label is stored so that onFailure can restore it.
        String productId = this.issue.getSection();
        IssuePurchaseType issueStatus = this.issue.getStatus();
        this.labelResId = localisedStringResId;

        switch (issueStatus) {
            case ARCHIVED:
                this.setText(getLabelForArchivedIssue());
                break;
            case FORSALE:
                configureForSale(listener, localisedStringResId, productId);
                break;
            case FORSSOLOGIN:
                // For FORSSOLOGIN, a guest account sees the for-sale label. Any other account
                // falls through to the default case and gets the status's own label.
                if(AppAccountList.isGuest(AppAccountList.getInstance(getContext()))) {
                    this.setText(IssuePurchaseType.FORSALE.getLabelRes());
                    break;
                }
            default:
                this.setText(issueStatus.getLabelRes());
        }

        Logger.debug("Updating text for issueStatus: " + issueStatus + ". Issue is free: " +
                issue.isPreview() + ". Text: " + this.getText());
    }

    /**
     * These empty callbacks let the view act as its own listener when no other one is supplied.
     */
    @Override
    public void onDownloadable(ProductPriceTextView textView) {
    }

    @Override
    public void onArchived(ProductPriceTextView textView) {
    }

    @Override
    public void onConsumable(ProductPriceTextView textView) {
    }

    @Override
    public void onPriceLoaded() {
    }

    @Override
    public void onForSsoLogin(ProductPriceTextView textView) {
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onForSale(ProductPriceTextView productPriceTextView) {
    }
}

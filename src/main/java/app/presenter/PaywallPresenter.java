/*
 * Runs a paywall dialog. It builds purchase sections from the configured plan list, binds to the
 * billing service, loads bundle prices, starts purchases and listens for purchase broadcasts. The
 * expected order is attachView (creates the PurchaseConnector), then bindBillingService (its
 * onServiceConnected sets billingService, which every purchase needs), then attach (registers
 * receivers), then start (builds the sections). destroy has to run while the view is still set,
 * because unregistering receivers reads its context; unbind then clears the view. All sections
 * live in the view's product list and behave as an accordion through the OpeningListener callback.
 */
package app.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.domain.ProductBundle;
import com.ralsavia.paperlitsp.presentation.view.component.PriceViewListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.billing.inapp.PriceCallback;
import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.config2.LoginConfig;
import app.config2.PaywallConfig;
import app.content.ProductBundlesRequest;
import app.error.ErrorBundle;
import app.feeds.BillingActivityResultReceiver;
import app.log.Logger;
import app.model.ProductBundleList;
import app.nav.CollapsibleSection;
import app.purchase.RegistrationPaywallElement;
import app.purchase.LoginPaywallElement;
import app.purchase.PaywallAction;
import app.purchase.PaywallSubscriptionsView;
import app.purchase.PaywallTransactionReceiver;
import app.purchase.PaywallView;
import app.purchase.BundlesPaywallElement;
import app.purchase.OpeningListener;
import app.purchase.SinglePurchasePaywallElement;
import app.purchases.PurchaseConnector;
import app.purchases.ServiceBinder;
import app.reader4.ReaderApplication;
import app.navigation.IssueListener;
import app.subscription.SubscriptionPresenter;
import app.text.StringUtils;
import app.view.IssuePresenter;
import kotlin.Unit;

public class PaywallPresenter implements BasePresenter,
        ServiceConnection, PaywallAction, OpeningListener {

    // core dependencies
    private BillingSPService billingService;

    /**
     * Forwards reader activity results to the billing service; it is created and registered in
     * onServiceConnected and unregistered on disconnect and in destroy.
     */
    private BillingActivityResultReceiver purchaseResultReceiver;

    // plugin dependencies
    SubscriptionPresenter paywallHelper;
    /**
     * These four package-private fields are never assigned in this class. They must be set from
     * outside before attach, start, pause or destroy run, since those use them without null
     * checks.
     */
    AccountPresenter navigator;
    AccountExpirationChecker accountManager;
    ProductBundlesPresenter productBundleLoader;

    // local dependencies
    private PurchaseConnector billingConnector;

    // setup dependencies
    private PaywallView view;
    private AppConfiguration appSettings;
    private ColorApplier bundleProvider;
    private IssuePresenter analytics;
    private IssueListener router;

    // data receivers
    private PaywallTransactionReceiver purchaseReceiver;
    /**
     * Unregisters itself on the first verification-start broadcast and then shows an error, so
     * each registration lets one such broadcast reach the view; attach registers it again.
     */
    private BroadcastReceiver purchaseVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            view.showError();
        }
    };

    public PaywallPresenter(AppConfiguration appSettings,
            ColorApplier bundleProvider,
            IssuePresenter analytics,
            IssueListener router) {
        this.appSettings = appSettings;
        this.bundleProvider = bundleProvider;
        this.analytics = analytics;
        this.router = router;
    }

    /**
     * Called from BundlesPaywallElement when a bundle is picked. A bundle whose price failed to load
     * has a null price and is ignored, so nothing is bought at an unknown price. The method
     * returns null only to satisfy the Kotlin Unit return type of the listener.
     */
    private Unit onProductBundleSelected(ProductBundleWithPrice bundle) {
        if (bundle.getPrice() != null) {
            appSettings.setProductBundleFlag(bundle.getProductBundle().getStoreProductId());
            // billingService stays null until onServiceConnected runs, so a selection made before
            // the service binds cannot reach it.
            billingService.setActivity(view.getActivity());
            billingService.submitPurchase(
                    bundle.getProductBundle().getStoreProductId(),
                    bundle.getProductBundle().getTitle(),
                    "inapp");
            analytics.shareIssue(bundle.getProductBundle().getStoreProductId(),
                    bundle.getProductBundle().getTitle(),
                    "inapp",
                    bundle.getPrice().getLabel(),
                    bundle.getPrice().getAmount());
        }
        return null;
    }

    private void openLinkAndDismiss(Context context,
            String url,
            View v) {
        // The paywall is dismissed before the URL is opened.
        view.dismiss();
        navigator.openUrl(context, url);
    }

    private void onLoginClick(View v) {
        view.dismiss();
        router.showLogin(view.getActivity());
    }

    private void onPriceClick(View v) {
        if (appSettings.hasBillingEnabled()) {
            // The cast assumes every view wired to this handler is a ProductPriceTextView;
            // SinglePurchasePaywallElement binds it that way.
            onPriceSelected(((ProductPriceTextView) v).getPrice());
        }
        else {
            // Without billing, a tap only opens the newsstand URL, and only when one is
            // configured; otherwise it does nothing.
            if (!StringUtils.isEmpty(appSettings.getNewsstandUrl())) {
                ReaderApplication.openUrlSimple(
                        v.getContext(),
                        appSettings.getNewsstandUrl());
            }
        }
    }

    /**
     * Passed to billingConnector.withService so the subscription helper gets the service from the
     * connector.
     */
    private void attachBillingService(BillingSPService service) {
        paywallHelper.attachBillingService(service);
    }

    /**
     * True only with a view, a paywall model and a layout id other than 1; loadProductBundles
     * needs all three.
     */
    private boolean hasPaywallModel() {
        return view != null && view.getPaywallModel() != null && view.getLayoutResId() != 1;
    }

    /**
     * Login and registration buttons appear only when billing can be restored and the user is not
     * already logged in through SSO.
     */
    private boolean canShowLogin() {
        return view != null
                && appSettings.isBillingRestorable()
                && !accountManager.isSsoLoggedIn()
                && view.getLayoutResId() != 1;
    }

    /**
     * Stricter than hasPaywallModel: it also needs a non-empty privacy URL and a context, because
     * the single-issue button reads both.
     */
    private boolean isPaywallReady() {
        return view != null
                && view.getPaywallModel() != null
                && !StringUtils.isEmpty(view.getPaywallModel().getPrivacyUrl())
                && view.getContext() != null
                && view.getLayoutResId() != 1;
    }

    private void onPriceSelected(Price price) {
        trackPurchase(price);
    }

    /**
     * The receiver is built once, using the model present at the first registration, and is reused
     * on later registrations; it listens for BillingService.Purchase broadcasts.
     */
    private void registerPurchaseReceiver(LocalBroadcastManager broadcasts) {
        // wire up the purchase receiver
        if (purchaseReceiver == null) {
            purchaseReceiver = new PaywallTransactionReceiver(this,
                    view.getPaywallModel(),
                    analytics,
                    appSettings);
        }
        broadcasts.registerReceiver(purchaseReceiver,
                new IntentFilter("BillingService.Purchase"));
    }

    private void registerVerificationReceiver(LocalBroadcastManager broadcasts) {
        broadcasts.registerReceiver(purchaseVerificationReceiver,
                new IntentFilter("BillingSPService.purchaseVerificationStart"));
    }

    /**
     * Does nothing without a view or its context; attach calls it.
     */
    private void registerReceivers() {
        if (view != null) {
            Context context = view.getContext();
            if (context != null) {
                LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
                registerVerificationReceiver(broadcasts);
                registerPurchaseReceiver(broadcasts);
            }
        }
    }

    /**
     * Returns silently if either the model or the price is missing. The store request takes its
     * first two arguments from the model's privacy and terms URLs. The analytics call sends the
     * model's privacy URL, price and footer along with the price label and amount.
     */
    private void trackPurchase(Price price) {
        PaywallModel model = view.getPaywallModel();
        if (model != null && price != null) {
            billingService.setActivity(view.getActivity());
            billingService.submitPurchase(model.getPrivacyUrl(),
                    model.getTermsUrl(),
                    "inapp");
            analytics.trackPurchase(model.getPrivacyUrl(),
                    model.getPrice(),
                    "inapp",
                    price.getLabel(),
                    price.getAmount(),
                    model.getFooter());
        }
    }

    /**
     * Called after each handled section, so every section in the view's list ends up with this
     * presenter as its opening listener.
     */
    private void attachOpeningListeners() {
        ArrayList<CollapsibleSection> items = view.getProducts();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setOpeningListener(this);
        }
    }

    /**
     * Bundles are offered only with a ready paywall model and billing enabled.
     */
    @SuppressWarnings("CodeBlock2Expr")
    private void loadProductBundles() {
        if (!hasPaywallModel() || !appSettings.getBillingEnabled()) {
            return;
        }
        // The bundle element is shown at once and filled later by setBundles, which gets an empty
        // list when loading fails or finds no bundles.
        BundlesPaywallElement bundleComponent = new BundlesPaywallElement(view.getContext());
        bundleComponent.setup(bundle -> onProductBundleSelected(bundle));
        view.showProducts(bundleComponent);
        // The loader key is the model's getTrialDays() value, which the log lines below also
        // print.
        int productId = view.getPaywallModel().getTrialDays();
        productBundleLoader.loadProductBundles(productId, new ProductBundlesRequest.LoadCallback() {

            @Override
            public void onSuccess(@NonNull ProductBundleList result) {
                // Loading is asynchronous, so the view and model are checked again, since unbind
                // may have cleared the view in the meantime. A result with zero bundles takes the
                // empty-list branch.
                if (result.getSize() > 0 && view != null && view.getPaywallModel() != null) {
                    Logger.debug(result.getSize() + " product bundles found for product ID: "
                            + view.getPaywallModel().getTrialDays());
                    billingConnector.withService(service -> {
                        fetchPrices(result, bundleComponent, service);
                    });
                } else {
                    Logger.debug("No product bundles for product ID: "
                            + productId);
                    bundleComponent.setBundles(Collections.emptyList());

                }
            }

            // Requests one price per bundle and stores the results in the order they arrive, not
            // in bundle order. Success and failure both add an entry, and the callback that brings
            // the list up to the bundle count publishes it. For example, three bundles with two
            // loaded prices and one failure give setBundles three entries, one of them with a null
            // price.
            private void fetchPrices(ProductBundleList productBundleList,
                    BundlesPaywallElement bundleComponent, BillingSPService service) {
                List<ProductBundleWithPrice> productBundlesWithPrice = new ArrayList<>();
                for (final ProductBundle bundle : productBundleList.getBundles()) {
                    service.requestPurchase(bundle.getStoreProductId(),
                            null,
                            "inapp",
                            new PriceCallback() {

                                @Override
                                public void onPriceLoaded(String skuDetails,
                                        Price price) {
                                    productBundlesWithPrice
                                            .add(new ProductBundleWithPrice(bundle, price));
                                    if (productBundlesWithPrice.size() == productBundleList
                                            .getSize()) {
                                        bundleComponent.setBundles(productBundlesWithPrice);
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    Logger.debug(
                                            "Couldn't fetch price for product bundle with store product id: "
                                                    + bundle.getStoreProductId());
                                    productBundlesWithPrice
                                            .add(new ProductBundleWithPrice(bundle, null));
                                    if (productBundlesWithPrice.size() == productBundleList
                                            .getSize()) {
                                        bundleComponent.setBundles(productBundlesWithPrice);
                                    }
                                }

                            });
                }
            }

            @Override
            public void onError(@Nullable ErrorBundle errorBundle) {
                Logger.error("Error while fetching product bundles for product ID: "
                        + productId);
                bundleComponent.setBundles(Collections.emptyList());
            }

        });
    }

    /**
     * Adds a registration button only when the login config has a register URL and the view has a
     * context; tapping it dismisses the paywall and opens that URL.
     */
    private void showLinkButton(LoginConfig loginConfig) {
        String url = loginConfig.getRegisterUrl();
        if (!TextUtils.isEmpty(url)) {
            Context context = view.getContext();
            if (context != null) {
                RegistrationPaywallElement linkButton = new RegistrationPaywallElement(context);
                linkButton.bindConfiguration(appSettings, v -> {
                    openLinkAndDismiss(context, url, v);
                }, bundleProvider);
                view.showProducts(linkButton);
            }
        }
    }

    private void showLinkForId(String productId) {
        LoginConfig loginConfig = appSettings.getBillingProduct(productId);
        if (loginConfig != null) {
            showLinkButton(loginConfig);
        }
    }

    /**
     * Tapping the login element dismisses the paywall and opens login through the router, using
     * the view's activity.
     */
    private void showLoginButton() {
        if (canShowLogin()) {
            LoginPaywallElement loginButton = new LoginPaywallElement(view.getContext());
            loginButton.showLogin(appSettings.getReaderKeyValue(),
                    appSettings.getReaderUrl(),
                    v -> onLoginClick(v), bundleProvider);
            view.showProducts(loginButton);
        }
    }

    /**
     * Only the first billing product id is used to look up the registration link; an empty id list
     * adds nothing.
     */
    private void showRegistrationButton() {
        if (canShowLogin()) {
            List<String> productIds = appSettings.getBillingProductIds();
            if (!productIds.isEmpty()) {
                String productId = productIds.get(0);
                showLinkForId(productId);
            }
        }
    }

    /**
     * BUY adds two elements, the single-issue button and the product bundles; any other unlisted
     * action adds nothing. Opening listeners are attached again after each action so that new
     * sections join the accordion.
     */
    private void handleSection(final PaywallConfig.PaywallAction sectionKey) {
        switch (sectionKey) {
            case SUBSCRIPTIONS:
                showSubscriptionButton();
                break;
            case REGISTRATION:
                showRegistrationButton();
                break;
            case LOGIN:
                showLoginButton();
                break;
            case BUY:
                showSingleIssueButton();
                loadProductBundles();
                break;
            default:
                break;
        }
        attachOpeningListeners();
    }

    /**
     * Sections appear in the order of the configured plan list. The collapsible state is set after
     * the loop, even when the list is null or empty.
     */
    private void showSections() {
        ArrayList<PaywallConfig.PaywallAction> sectionList = appSettings.getPaywallPlans();
        if (sectionList != null && !sectionList.isEmpty()) {
            for (final PaywallConfig.PaywallAction sectionKey : sectionList) {
                handleSection(sectionKey);
            }
        }
        updateCollapsibleState();
    }

    private void showSingleIssueButton() {
        if (isPaywallReady()) {
            final PaywallModel model = view.getPaywallModel();
            final SinglePurchasePaywallElement singleIssue = new SinglePurchasePaywallElement(view.getContext());
            PriceViewListener priceViewListener = new PriceViewListener() {
                @Override
                public void onForSale(ProductPriceTextView priceView) {
                    // do nothing
                }

                @Override
                public void onForSsoLogin(ProductPriceTextView priceView) {
                    // do nothing
                }

                @Override
                public void onLoadFinished() {
                    // onLoadFinished and onPriceLoaded send the same search-tracking event; only
                    // the price-loaded path also shows the action button.
                    analytics.trackSearch(model.getPrivacyUrl(),
                            model.getPrice(),
                            "singleissue",
                            model.getFooter());
                }

                @Override
                public void onPriceLoaded() {
                    singleIssue.showActionButton();
                    analytics.trackSearch(model.getPrivacyUrl(),
                            model.getPrice(),
                            "singleissue",
                            model.getFooter());
                }

                @Override
                public void onArchived(ProductPriceTextView priceView) {
                    // do nothing
                }

                @Override
                public void onDownloadable(ProductPriceTextView priceView) {
                    // do nothing
                }

                @Override
                public void onConsumable(ProductPriceTextView priceView) {
                    // do nothing
                }
            };

            // The element is bound only when a tap can lead somewhere: billing is enabled or a
            // newsstand URL is set, matching the two branches of onPriceClick.
            if (appSettings.hasBillingEnabled() || !StringUtils.isEmpty(appSettings.getNewsstandUrl())) {
                singleIssue.bind(model, this::onPriceClick, priceViewListener);
                view.showProducts(singleIssue);
            }
        }
    }

    /**
     * Requires a view and the billing promo flag. The subscriptions view is handed to the helper,
     * filtered by the model's title and button text, and the helper gets the billing service
     * through the connector.
     */
    private void showSubscriptionButton() {
        if (view != null && appSettings.getBillingPromo()) {
            PaywallModel model = view.getPaywallModel();
            PaywallSubscriptionsView subscriptions = new PaywallSubscriptionsView(view.getContext());
            subscriptions.bindModel(view.getPaywallModel(), bundleProvider);
            paywallHelper.setView(subscriptions);
            paywallHelper.setFilter(model.getTitle(), model.getButtonText());
            view.showProducts(subscriptions);
            billingConnector.withService(this::attachBillingService);
        }
    }

    /**
     * A single section is made non-collapsible. With two or more sections, only the first is
     * expanded and the others are left untouched; an empty list is left alone.
     */
    private void updateCollapsibleState() {
        ArrayList<CollapsibleSection> sectionList = view.getProducts();
        if (!sectionList.isEmpty()) {
            int size = sectionList.size();
            CollapsibleSection section = sectionList.get(0);
            if (size == 1) {
                section.setCollapsible(false);
            } else {
                section.expand();
            }
        }
    }

    /**
     * Each receiver is unregistered through the view's context, so nothing is unregistered once
     * unbind has cleared the view.
     */
    private void unregisterReceivers() {
        if (view != null && view.getContext() != null) {
            LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(view.getContext());
            broadcasts.unregisterReceiver(purchaseVerificationReceiver);
            broadcasts.unregisterReceiver(purchaseReceiver);
            broadcasts.unregisterReceiver(purchaseResultReceiver);
        }
    }

    /**
     * Opening one section collapses every other section, compared by identity; with a single
     * section nothing collapses.
     */
    private void collapseOthers(CollapsibleSection sectionView) {
        ArrayList<CollapsibleSection> views = view.getProducts();
        if (views.size() > 1) {
            for (CollapsibleSection section : views) {
                if (section != sectionView) {
                    section.collapse();
                }
            }
        }
    }

    public void start() {
        // builds the sections
        showSections();
    }

    /**
     * Passes activity results straight to the billing service, which must already be connected.
     */
    public void onActivityResult(int requestCode,
            int resultCode,
            Intent data) {
        billingService.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binding is asynchronous; billingService stays null until onServiceConnected is called.
     */
    public void bindBillingService(Context context) {
        BillingSPService.bindToService(context, this);
    }

    /**
     * Requires an attached view. Unbinds the service from the view's activity, then clears the
     * view so the null-guarded callbacks stop touching it.
     */
    public void unbind() {
        Activity activity = view.getActivity();
        if (activity != null) {
            activity.unbindService(this);
        }
        view = null;
    }

    /**
     * Refreshes the view before dismissing it; dismissAllowingStateLoss lets the dismissal go
     * ahead even after the host's state has been saved.
     */
    @Override
    public void dismissPaywall() {
        if (view != null) {
            view.refreshView();
            view.dismissAllowingStateLoss();
        }
    }

    /**
     * Must run before unbind, because unregisterReceivers needs the view's context.
     */
    @Override
    public void destroy() {
        paywallHelper.destroy();
        if (billingConnector != null) {
            billingConnector.disconnect();
        }
        unregisterReceivers();
    }

    /**
     * Creates the PurchaseConnector from the view's context, so it must come before start and any
     * subscription or bundle loading.
     */
    public void attachView(PaywallView view) {
        this.view = view;
        billingConnector = new PurchaseConnector(view.getContext());
    }

    @Override
    public void onSectionOpened(CollapsibleSection section) {
        collapseOthers(section);
    }

    @Override
    public void onServiceConnected(ComponentName name,
            IBinder binder) {
        // The binder is cast to ServiceBinder to reach the service instance.
        billingService = ((ServiceBinder) binder).getService();

        // register purchase result receiver
        if (view != null) {
            Context context = view.getContext();
            if (context != null) {
                purchaseResultReceiver = new BillingActivityResultReceiver(billingService);
                LocalBroadcastManager.getInstance(context).registerReceiver(purchaseResultReceiver,
                        new IntentFilter("PPReaderActivity.Result.Intent"));
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The reference is cleared and the result receiver is removed, matching what
        // onServiceConnected set up.
        billingService = null;
        // unregister purchase result receiver
        if (view != null) {
            Context context = view.getContext();
            if (context != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(purchaseResultReceiver);
            }
        }
    }

    @Override
    public void pause() {
        paywallHelper.pause();
    }

    /**
     * Attaches the subscription helper and registers the verification and purchase receivers;
     * attachView must come first, because building the purchase receiver reads the paywall model.
     */
    @Override
    public void attach(Context context) {
        paywallHelper.attach(context);
        registerReceivers();
    }

}

/*
 * Drives a PriceView that lists subscription offers and the user's current subscriptions.
 * attachBillingService needs setView called first. It stores the billing service and starts a
 * SubscriptionLoader whose callback wraps this presenter. The results come back through
 * bindProducts, bindExpiryLabels or bindTransactions, which fill the view and return how many rows
 * they produced. Clicking a bound price submits the purchase to the billing service and reports it
 * to analytics. An optional filter name and value restrict which products bindProducts shows, and
 * destroy drops the billing service so later binds show no prices.
 */
package app.subscription;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.billing.Price;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.reader.util.FileUtils;

import app.bootstrap.Injector;
import app.config2.AppConfiguration;
import app.content.DownloadRequest;
import app.model.Product;
import app.nav.PriceView;
import app.presenter.BasePresenter;
import app.purchases.PurchaseCache;
import app.receiver.BillingStateReceiver;
import subscription.SubscriptionCallback;
import app.text.StringUtils;
import app.view.IssuePresenter;
import analytics2.Link;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SubscriptionPresenter implements BasePresenter {

    /**
     * Package-private so PresenterInjector's setters can write them; the constructor fills them
     * through Injector.inject.
     */
    AppConfiguration accountInfo;
    BillingStateReceiver subscriptionCache;
    DownloadRequest billingManager;
    PurchaseCache storeManager;
    IssuePresenter analytics;

    // display filter
    private String filterName;
    private String filterValue;
    // payment service
    private BillingSPService billingService;
    // view to show
    private PriceView view;

    public SubscriptionPresenter() {
        // inject presenter dependencies
        Injector.inject(this);
    }

    /**
     * Iterates the transactions and puts them into a map.
     * The publication name is used as the key.
     */
    private HashMap<String, List<PurchasedTransaction>> groupByIdentifier(List<PurchasedTransaction> transactions) {
        HashMap<String, List<PurchasedTransaction>> accumulator = new HashMap<>();
        for (PurchasedTransaction transaction : transactions) {
            Product product = transaction.getProductInfo();
            // A transaction is added to the group of every publication of its product, so one
            // transaction can head several groups and a product with no publications is dropped.
            for (String key : product.getPublications()) {
                List<PurchasedTransaction> entry = accumulator.get(key);
                if (entry == null) {
                    entry = new ArrayList<>();
                    accumulator.put(key, entry);
                }
                entry.add(transaction);
            }
        }
        return accumulator;
    }

    /*
     * Sorts each group by purchase date and collects the distinct latest transactions
     */
    private ArrayList<PurchasedTransaction> distinctLatest(HashMap<String, List<PurchasedTransaction>> mapping) {
        ArrayList<PurchasedTransaction> distinct = new ArrayList<>(mapping.keySet().size());
        for (String key : mapping.keySet()) {
            List<PurchasedTransaction> transactions = mapping.get(key);
            if (transactions == null) {
                continue;
            }
            // Sorting is in place, so the grouped lists end up newest first and the first entry is
            // the latest purchase for that publication.
            sortByDate(transactions);
            // The contains check drops duplicates that arise when one transaction is latest for
            // several publications; result order follows HashMap iteration, which is unspecified.
            if (!distinct.contains(transactions.get(0))) {
                distinct.add(transactions.get(0));
            }
        }
        return distinct;
    }

    @Deprecated
    @Nullable
    private String buildExpiryText(Product product, PurchasedTransaction transaction) {
        String text;
        // With the paywall active only a generic description is shown, without any date.
        if (accountInfo.isPaywallActive()) {
            text = view.getContext().getString(R.string.sp_active_subscription_description);
        } else {
            // Expiry is the parsed purchase date plus the product's duration in days.
            Date date = FileUtils.getExpiryDate(transaction.getParsedDate(), product.getDurationInDays());
            String expiryDate = FileUtils.formatDate(date);
            text = String.format(view.getContext().getString(R.string.sp_active_subscription_expire), expiryDate);
            if (StringUtils.isEmpty(text)) {
                return null;
            }
            if (product.getType().equals("consumable")) {
                String remaining = remainingConsumableText(product, transaction);
                text = text + ", " + remaining;
            }
        }
        return text;
    }

    @Nullable
    private String buildExpiryDateText(Link link) {
        String text;
        if (accountInfo.isPaywallActive()) {
            text = view.getContext().getString(R.string.sp_active_subscription_description);
        } else {
            // The link's url value is parsed as the expiry date; a value that fails to parse
            // yields null, which reaches showPriceText as the label.
            Date date = FileUtils.parseDate(link.getUrl());
            if (date == null) {
                return null;
            }
            String expiryDate = FileUtils.formatDate(date);
            if (StringUtils.isEmpty(expiryDate)) {
                return null;
            }
            text = String.format(view.getContext().getString(R.string.sp_active_subscription_expire), expiryDate);
        }
        return text;
    }

    private void onPriceClicked(Map prices, Product subscription, View v) {
        // The price is looked up at click time in the map captured when binding; a missing entry
        // makes the click do nothing.
        Price price = (Price) prices.get(subscription);
        if (price != null) {
            trackPurchase(subscription, price, billingService);
        }
    }

    /*
     * Compares two transactions according to purchase date
     */
    private static int compareByDate(PurchasedTransaction a, PurchasedTransaction b) {
        long dateA = FileUtils.getPurchaseDate(a).getTime();
        long dateB = FileUtils.getPurchaseDate(b).getTime();
        if (dateA == dateB) {
            return 0;
        }
        // Newer dates sort first: with a at 2000 ms and b at 1000 ms the result is -1, so a
        // precedes b.
        return dateA > dateB ? -1 : 1;
    }

    /**
     * Filters a list of entries for valid entries.
     * An entry is considered to be valid if its value and the value's label and url are not null.
     *
     * @param entries The entries to check.
     * @return A list of the filtered entries.
     */
    private ArrayList<Link> filterValidEntries(Map<Product, Link> entries) {
        // empty list
        if (entries == null || entries.isEmpty()) {
            return new ArrayList<>();
        }
        // Removal goes through the key set iterator, which removes entries from the caller's map
        // itself, so after this call the passed map holds only valid entries.
        for (Iterator<Product> iterator = entries.keySet().iterator(); iterator.hasNext(); ) {
            Product product = iterator.next();
            Link link = entries.get(product);
            if (link == null || link.getLabel() == null || link.getUrl() == null) {
                iterator.remove();
            }
        }
        // filtered result
        return new ArrayList<>(entries.values());
    }

    /*
     * Extracts the latest purchases from the given transaction list
     */
    private ArrayList<PurchasedTransaction> latestTransactions(List<PurchasedTransaction> transactions) {
        if (transactions == null || transactions.isEmpty()) {
            return new ArrayList<>();
        }
        HashMap<String, List<PurchasedTransaction>> transactionsMap = groupByIdentifier(transactions);
        return distinctLatest(transactionsMap);
    }

    /*
     * Determines the number of remaining issues for the given consumable transaction
     */
    @NonNull
    private String remainingConsumableText(Product product, PurchasedTransaction transaction) {
        // Returns an empty string rather than null so the caller's string concatenation never sees
        // null.
        if (view == null || view.getContext() == null) {
            return "";
        }
        // Remaining issues are the product's issue total minus issues already taken: 10 - 3 = 7
        // gives the plural text with 7. 0 and 1 get their own strings, and any other value,
        // negative included, uses the plural format.
        int remaining = product.getNumberOfIssues() - transaction.getIssueIds().size();
        Context context = view.getContext();
        switch (remaining) {
            case 0:
                return context.getString(R.string.sp_no_remaining_consumable);
            case 1:
                return context.getString(R.string.sp_one_remaining_consumable);
            default:
                return String.format(context.getString(R.string.sp_more_remaining_consumable), remaining);
        }
    }

    private void trackPurchase(Product subscription, Price price, BillingSPService billingService) {
        if (billingService == null || subscription == null) {
            return;
        }

        // The base store product id is passed in both the second and fourth positions; the
        // currency comes from the clicked price.
        billingService.submitSubscription(
                subscription.getStoreProductId(),
                subscription.getBaseStoreProductId(),
                subscription.getStoreProductVariant(),
                subscription.getBaseStoreProductId(),
                price.getCurrency());

        String trackerCode = subscription.getBaseStoreProductId();

        String productTypeGp = "subs";
        String productSlug = subscription.getBaseStoreProductId();
        String priceLabel = price.getLabel();
        String priceValue = price.getAmount();
        // Analytics receives the base store product id as both tracker code and slug, the fixed
        // subscription type, and the price label and amount.
        analytics.trackDownload(trackerCode, productSlug, productTypeGp, priceLabel, priceValue);
    }

    /*
     * Refreshes the price view
     */
    private void refreshView() {
        if (view != null && view.getContext() != null) {
            view.showPriceError();
            view.showBuyButton();
        }
    }

    /*
     * Applies a custom ordering method to reorder the given transactions
     */
    private void sortByDate(List<PurchasedTransaction> transactions) {
        Collections.sort(transactions, (a, b) -> compareByDate(a, b));
    }

    /*
     * Checks if the given product matches the filter
     */
    private boolean matchesFilter(String filterName, String filterValue, Product product) {
        if (filterName != null && filterValue != null) {
            // Argument order to isAvailableFor is value first, then name; with either part unset
            // no product matches.
            return product.isAvailableFor(filterValue, filterName);
        } else {
            return false;
        }
    }

    public void showMessage(String message) {
        if (view != null) {
            view.showError(message);
        }
    }

    public void updateVisibility(int eventCount, int purchaseCount, List<Product> available) {
        if (view == null || view.getContext() == null) {
            return;
        }
        // The view stays visible if there are any events or purchases. Otherwise it is shown only
        // when products are available, after being reset to the error-and-buy-button state, and
        // hidden when nothing is available.
        boolean toggle = eventCount != 0 || purchaseCount != 0;
        if (!toggle) {
            if (!available.isEmpty()) {
                refreshView();
                toggle = true;
            }
        }
        this.view.setVisibility(toggle ? View.VISIBLE : View.GONE);
    }

    public void setFilter(String filterName, String filterValue) {
        this.filterName = filterName;
        this.filterValue = filterValue;
    }

    public void setView(PriceView view) {
        this.view = view;
    }

    public int bindExpiryLabels(Map<Product, Link> subscriptions) {
        if (view == null || view.getContext() == null) {
            return 0;
        }
        int count = 0;
        // The price area is hidden in both branches; an empty map also hides the free label and
        // returns 0.
        this.view.hidePrice();
        if (subscriptions.isEmpty()) {
            this.view.hideFreeLabel();
        } else {
            this.view.hideBuyButton();
            // This call prunes invalid entries from subscriptions, so the loop below walks only
            // valid products; three entries with one null url show two rows and return 2.
            ArrayList<Link> valid = filterValidEntries(subscriptions);
            for (Product product : subscriptions.keySet()) {
                Link link = subscriptions.get(product);
                if (valid.contains(link)) {
                    String expiryDate = buildExpiryDateText(link);
                    this.view.showPriceText(product.getTitle(), expiryDate);
                    count++;
                }
            }
        }
        return count;
    }

    @Deprecated
    public int bindTransactions(List<PurchasedTransaction> transactions) {
        // Counts every transaction passed in, even when the view is missing, while only the
        // distinct latest transactions are shown, so the returned number can exceed the rows.
        int count = transactions.size();
        if (view == null || view.getContext() == null) {
            return count;
        }
        this.view.hidePrice();
        if (transactions.isEmpty()) {
            this.view.hideFreeLabel();
        } else {
            this.view.hideBuyButton();
            ArrayList<PurchasedTransaction> transactionList = latestTransactions(transactions);
            for (PurchasedTransaction transaction : transactionList) {
                Product product = transaction.getProductInfo();
                String expiryDate = buildExpiryText(product, transaction);
                this.view.showPriceText(product.getTitle(), expiryDate);
            }
        }
        return count;
    }

    public int bindProducts(List<Product> products, Map<Product, Price> prices) {
        if (view == null || view.getContext() == null) {
            return 0;
        }
        this.view.clearPurchasableSubscriptions();
        this.view.showSubscribe();

        boolean hasFilter = (filterName != null && filterValue != null);
        int count = 0;
        ArrayList<Product> boundProducts = new ArrayList<>();
        // Nothing is bound when there are no prices or no billing service, for example after
        // destroy; rows follow the order of products, not of the price map.
        if (!prices.isEmpty() && billingService != null) {
            Set<Product> prod = prices.keySet();
            for (Product product : products) {
                if (prod.contains(product) && (!hasFilter || matchesFilter(filterName, filterValue, product))) {
                    this.view.bindPrice(product, prices.get(product), v -> onPriceClicked(prices, product, v));
                    boundProducts.add(product);
                    count++;
                }
            }
        }
        if (count > 0) {
            view.showFreeLabel();
        }
        // Analytics gets the bound products, possibly an empty list, whenever the view has
        // purchasing enabled.
        if (view.isPurchaseEnabled()) {
            analytics.showLinks(boundProducts);
        }
        return count;
    }

    public void showView() {
        if (view != null) {
            view.show();
        }
    }

    @Override
    public void attach(Context context) {
    }

    @Override
    public void pause() {
    }

    /*
     * Releases the billing service
     */
    @Override
    public void destroy() {
        // After this, bindProducts binds no prices and a click on an earlier row does nothing,
        // because both paths check for a null service.
        this.billingService = null;
    }

    public void attachBillingService(BillingSPService billingService) {
        // Requires setView first: without a view nothing is stored or loaded.
        if (view == null || billingService == null) {
            return;
        }
        this.billingService = billingService;

        // Each call builds a new loader and starts a fresh product load with the view's context,
        // passing the injected fields as they are at this moment.
        SubscriptionCallback callback = new subscription.SubscriptionPresenterCallback(this);
        SubscriptionLoader loader = new SubscriptionLoader(billingManager, billingService, storeManager, callback, subscriptionCache, accountInfo);
        loader.start(view.getContext());
    }
}

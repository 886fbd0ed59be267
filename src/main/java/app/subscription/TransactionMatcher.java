/*
 * Decides, for a product list and a list of purchase transactions, whether there is a purchase to
 * show and which transactions represent it. A transaction matches a product when their product ids
 * are equal and the purchase date plus the product's duration in days has not expired.
 * hasActivePurchase answers the yes-or-no question, and collectTransactions returns the latest
 * matching transaction per product. Both return their empty result when either list is null or
 * empty.
 */
package app.subscription;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.reader.util.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.Product;

class TransactionMatcher {

    private final List<PurchasedTransaction> transactions;
    private final List<Product> subscriptions;

    TransactionMatcher(List<Product> subscriptions,
                       List<PurchasedTransaction> transactions) {
        this.subscriptions = subscriptions;
        this.transactions = transactions;
    }

    /*
     * Retrieves the latest purchase that matches the given product
     */
    @Nullable
    private PurchasedTransaction findLatestTransaction(@NonNull Product product) {
        PurchasedTransaction latest = null;
        for (int i = 0; i < transactions.size(); i++) {
            PurchasedTransaction transaction = transactions.get(i);
            if (!matches(transaction, product)) {
                continue;
            }
            // Keeps the later parsed date; on equal dates the first one in list order stays.
            if(latest == null || latest.getParsedDate().before(transaction.getParsedDate())) {
                latest = transaction;
            }
        }
        return latest;
    }

    /*
     * Determines if the given product is expired
     */
    private boolean isExpiredFor(Product sub, PurchasedTransaction transaction) {
        return FileUtils.isExpired(transaction.getParsedDate(), sub.getDurationInDays());
    }

    private boolean isEmpty() {
        if (transactions == null || transactions.isEmpty()) {
            return true;
        }
        if (subscriptions == null || subscriptions.isEmpty()) {
            return true;
        }
        return false;
    }

    private boolean isSameProduct(Product sub, PurchasedTransaction transaction) {
        Product purchased = transaction.getProductInfo();
        return purchased != null && sub.getProductId() == purchased.getProductId();
    }

    private boolean hasMatchingTransaction(@NonNull Product product) {
        for (int i = 0; i < transactions.size(); i++) {
            PurchasedTransaction transaction = transactions.get(i);
            // Unlike findLatestTransaction this also requires hasData, so a matching transaction
            // without data does not count here.
            if (!transaction.hasData() || !matches(transaction, product)) {
                continue;
            }
            return true;
        }
        return false;
    }

    private boolean matches(PurchasedTransaction transaction, @NonNull Product product) {
        if (!isSameProduct(product, transaction)) {
            return false;
        }
        return !isExpiredFor(product, transaction);
    }

    @NonNull
    List<PurchasedTransaction> collectTransactions() {
        if (isEmpty()) {
            return Collections.emptyList();
        }
        List<PurchasedTransaction> valid = new ArrayList<>();
        // First pass: latest unexpired transaction for each listed product.
        for (int i = 0; i < subscriptions.size(); i++) {
            PurchasedTransaction transaction = findLatestTransaction(subscriptions.get(i));
            if (transaction != null) {
                if (!valid.contains(transaction)) {
                    valid.add(transaction);
                }
            }
        }
        // Second pass also covers products that were bought but are missing from the product list;
        // contains keeps each transaction once, so a product bought twice still adds only its
        // latest.
        for (int i = 0; i < transactions.size(); i++) {
            // Add the latest transaction for each purchased product
            PurchasedTransaction transaction = findLatestTransaction(transactions.get(i).getProductInfo());
            if (transaction != null) {
                if (!valid.contains(transaction)) {
                    valid.add(transaction);
                }
            }
        }
        return valid;
    }

    boolean hasActivePurchase() {
        if (isEmpty()) {
            return false;
        }
        for (int i = 0; i < subscriptions.size(); i++) {
            Product subscription = subscriptions.get(i);
            // Null products and products whose hasData is false are skipped rather than failing
            // the check.
            if (subscription != null && subscription.hasData()) {
                if (hasMatchingTransaction(subscription)) {
                    return true;
                }
            }
        }
        // Reached when no product had a matching transaction with data; any transaction in the
        // list still makes the answer true.
        if (transactions.size() > 0) {
            return true;
        }
        return false;
    }

}

/*
 * Process-wide cache of purchased transactions, loaded from a TransactionStore when first created
 * and saved back after each change. mergeTransactions adds or replaces valid transactions, and
 * onComplete keeps only coupon transactions. removeByType drops those whose reason matches a type,
 * and getTransactions returns a copy. Every change rewrites the whole set to the store through
 * persist.
 */
package app.purchases;

import androidx.annotation.NonNull;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import billing.TransactionStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PurchaseCache {

    private static PurchaseCache instance;

    /**
     * Held as a HashSet, so equality of PurchasedTransaction decides what counts as a duplicate.
     */
    private Set<PurchasedTransaction> transactions;
    private TransactionStore store;

    private PurchaseCache(TransactionStore store) {
        this.store = store;
        transactions = new HashSet<>();
        transactions.addAll(store.get());
    }

    private void replaceGrouped(Map<Integer, List<PurchasedTransaction>> grouped) {
        Set<PurchasedTransaction> dest = new HashSet<>();
        // The per-product lists are sorted and then flattened into a new HashSet, which replaces
        // the field wholesale.
        for (int key : grouped.keySet()) {
            List<PurchasedTransaction> t = grouped.get(key);
            Collections.sort(t);
            dest.addAll(t);
        }
        this.transactions = dest;
    }

    @NonNull
    private Set<PurchasedTransaction> filterCoupons() {
        Set<PurchasedTransaction> coupons = new HashSet<>();
        for (PurchasedTransaction t : this.transactions) {
            // Matches the reason exactly, case included, unlike removeByType.
            if (!t.getReason().equals("coupon")) {
                continue;
            }
            coupons.add(t);
        }
        return coupons;
    }


    /**
     * The store argument is used only by the call that creates the instance; later calls return
     * the existing cache whatever store they pass.
     */
    public static PurchaseCache getInstance(TransactionStore store) {
        if (instance == null) {
            synchronized (PurchaseCache.class) {
                if (instance == null) {
                    instance = new PurchaseCache(store);
                }
            }
        }
        return instance;
    }

    private List<PurchasedTransaction> filterValid(List<PurchasedTransaction> transactions) {
        List<PurchasedTransaction> valid = new ArrayList<>();
        for (int i = 0; i < transactions.size(); i++) {
            PurchasedTransaction t = transactions.get(i);
            // Null entries and entries without product info are dropped; rebuildIndex reads the
            // product id of every transaction.
            if (t == null) {
                continue;
            }
            if (t.getProductInfo() == null) {
                continue;
            }
            valid.add(t);
        }
        return valid;
    }

    private void rebuildIndex() {
        Map<Integer, List<PurchasedTransaction>> grouped = new HashMap<>();
        for (PurchasedTransaction t : transactions) {
            // Groups by product id; for example, three transactions for products 7, 7 and 9 give a
            // list of two under 7 and one under 9.
            int key = t.getProductInfo().getProductId();
            List<PurchasedTransaction> tmp;
            if (!grouped.containsKey(key)) {
                tmp = new ArrayList<>();
                grouped.put(key, tmp);
            } else {
                tmp = grouped.get(key);
            }
            tmp.add(t);
        }
        replaceGrouped(grouped);
    }

    private void persist() {
        // Writes the whole current set as a new list, not just the changed entries.
        ArrayList<PurchasedTransaction> l = new ArrayList<>(transactions);
        store.save(l);
    }

    public void mergeTransactions(List<PurchasedTransaction> newTransactions) {
        synchronized (PurchaseCache.class) {
            List<PurchasedTransaction> filtered = filterValid(newTransactions);
            for (PurchasedTransaction t : filtered) {
                // An equal element is removed first because addAll leaves an existing equal
                // element in place; this way the new object replaces the old one.
                if (transactions.contains(t)) {
                    transactions.remove(t);
                }
            }
            transactions.addAll(filtered);
            rebuildIndex();
            persist();
        }
    }

    public void onComplete() {
        synchronized (PurchasedTransaction.class) {
            this.transactions = filterCoupons();
            persist();
        }
    }

    public void removeByType(String transactionType) {
        synchronized (PurchasedTransaction.class) {
            // An empty cache returns before persist, so the store is not rewritten.
            if (this.transactions == null || this.transactions.isEmpty()) {
                return;
            }
            ArrayList<PurchasedTransaction> toRemove = new ArrayList<>();
            for (PurchasedTransaction t : this.transactions) {
                String reason = t.getReason();
                if (reason == null || reason.isEmpty()) {
                    continue;
                }
                if (!reason.equalsIgnoreCase(transactionType)) {
                    continue;
                }
                toRemove.add(t);
            }
            this.transactions.removeAll(toRemove);
            persist();
        }
    }

    @NonNull
    public List<PurchasedTransaction> getTransactions() {
        synchronized (PurchasedTransaction.class) {
            // Returns a new list so callers cannot change the cached set through it.
            return new ArrayList<>(this.transactions);
        }
    }
}

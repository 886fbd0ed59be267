/*
 * Paging callback that fetches each page through AuthSession.loadSubscriptionList, keeps every
 * page it is handed and, once loading finishes, flattens all stored subscriptions into one Product
 * list for the listener. A load failure is wrapped in ItemError and sent to the same listener
 * acting as an error listener.
 */
package app.data.collect;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.account.AccountManager;
import app.account.ItemListener;
import app.error.ItemError;
import app.model.Product;
import app.model.SubscriptionList;
import app.paging.PageLoader;
import app.remote.AuthSession;

public class PageItemCollector implements PageLoader<SubscriptionList> {

    private final ItemListener listener;
    private final AuthSession source;
    /**
     * Holds pages in the order onItemAdded delivers them and is never cleared here, so a second
     * load adds to what the first one stored.
     */
    private List<SubscriptionList> items = new ArrayList<>();

    public PageItemCollector(ItemListener listener, AuthSession source) {
        this.listener = listener;
        this.source = source;
    }

    @Override
    public SubscriptionList loadPage(int page) {
        return source.loadSubscriptionList(page);
    }

    @Override
    public void onItemAdded(SubscriptionList productList, int position, int startIndex, int endIndex) {
        items.add(productList);
    }

    @Override
    public void onLoadFinished() {
        notifyItems(collectItems());
    }

    @Override
    public void onLoadFailed(@Nullable Exception e) {
        // The assignment compiles only because ItemListener is an AccountManager.ErrorListener;
        // with a null listener the failure is dropped, and e itself may be null.
        AccountManager.ErrorListener errorListener = listener;
        if(errorListener != null){
            errorListener.onError(new ItemError(e));
        }
    }

    private void notifyItems(ArrayList<Product> products) {
        if (listener != null) listener.onItemsLoaded(products);
    }

    /**
     * Pages that are null or have a null subscription list are skipped, so pages holding 2, null
     * and 3 subscriptions give 5 products.
     */
    private ArrayList<Product> collectItems() {
        ArrayList<Product> items = new ArrayList<>();
        for (SubscriptionList item : this.items) {
            if (item != null && item.getSubscriptions() != null) {
                items.addAll(item.getSubscriptions());
            }
        }
        return items;
    }
}

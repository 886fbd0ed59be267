/*
 * Builds a list of Product objects from the "items" array of a response and compares two lists by
 * their products.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import com.ralsavia.reader.util.JsonDataObject;

import app.log.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionList extends JsonDataObject<SubscriptionList> {

    private List<Product> subscriptions;

    public SubscriptionList() {
        this(new ArrayList<Product>());
    }

    public List<Product> getSubscriptions() {
        return this.subscriptions;
    }

    @Override
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if ((obj == null) || (obj.getClass() != this.getClass()))
            return false;

        SubscriptionList test = (SubscriptionList) obj;
        // Ordered list comparison that relies on Product.equals for each pair.
        return subscriptions.equals(test.subscriptions);
    }

    @Override
    public SubscriptionList setData(String data) {
        // Every item is added without filtering, after any earlier entries. If one entry fails to
        // parse, the entries after it are skipped, the failure is logged, and super.setData still
        // stores the raw text.
        try {
            JSONObject obj = new JSONObject(data);
            JSONArray dataArr = obj.getJSONArray("items");
            for (int i = 0; i < dataArr.length(); i++) {
                String subscriptionStr = dataArr.getJSONObject(i).toString();
                Product subscription = new Product().setData(subscriptionStr);
                subscriptions.add(subscription);
            }
        } catch (JSONException e) {
            Logger.error("Error parsing the Subscription list");
        }
        return super.setData(data);
    }

    private SubscriptionList(List<Product> subscriptions) {
        this.subscriptions = subscriptions;
    }
}

/*
 * Parses the purchased transactions in the "items" array of a response into TransactionResult2
 * objects.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import com.ralsavia.reader.util.JsonDataObject;

import app.log.Logger;
import app.reader4.ReaderApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionList extends JsonDataObject<TransactionList> {

    private List<TransactionResult2> transactions;

    public TransactionList() {
        this(new ArrayList<TransactionResult2>());
    }

    public List<TransactionResult2> getTransactions() {
        return this.transactions;
    }

    @Override
    public TransactionList setData(String data) {
        // Results are appended to the existing list; a parse error stops the loop and is logged,
        // and the raw data is stored anyway.
        try {
            JSONObject obj = new JSONObject(data);
            JSONArray dataArr = obj.getJSONArray("items");
            for (int i = 0; i < dataArr.length(); i++) {
                String transactionStr = dataArr.getJSONObject(i).toString();
                // Each transaction gets the application's current display metrics and display
                // type, fetched again for every item and passed to the Issue constructor.
                TransactionResult2 transaction = new TransactionResult2(ReaderApplication.getApp().getDisplayMetrics2(),
                        ReaderApplication.getDisplayType()).setData(transactionStr);
                transactions.add(transaction);
            }
        } catch (JSONException e) {
            Logger.error("Error parsing the Purchased Transaction list");
        }

        return super.setData(data);
    }

    private TransactionList(ArrayList<TransactionResult2> transactions) {
        this.transactions = transactions;
    }
}

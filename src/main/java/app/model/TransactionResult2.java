/*
 * An Issue variant for transaction results that adds a resultFound count, which is 0 when absent.
 */
package app.model;

import android.util.DisplayMetrics;

import app.reader4.ReaderApplication;

@SuppressWarnings("unused")
public class TransactionResult2 extends Issue {

    public TransactionResult2(DisplayMetrics displayMetrics, ReaderApplication.DisplayType displayType) {
        super(displayMetrics, displayType);
    }

    public int getResultFound() {
        return getIntForKey("resultFound", 0);
    }

    @Override
    public TransactionResult2 setData(String data) {
        // Returns this so callers keep the TransactionResult2 type after parsing.
        super.setData(data);
        return this;
    }

}

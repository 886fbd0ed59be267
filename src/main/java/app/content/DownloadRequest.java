/*
 * Contract for a runnable request that loads products with an Android context; download and
 * onItemsLoaded are default aliases for load and onProducts.
 */
package app.content;

import java.util.List;

import android.content.Context;

import app.error.ErrorBundle;
import app.model.Product;

public interface DownloadRequest extends Runnable {

    void load(Callback callback, Context context);

    default void download(Callback callback, Context context) {
        load(callback, context);
    }

    interface Callback {
        void onError(ErrorBundle error);

        void onProducts(List<Product> products);

        default void onItemsLoaded(List<Product> products) {
            onProducts(products);
        }
    }
}

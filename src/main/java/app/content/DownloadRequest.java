package app.content;

import java.util.List;

import android.content.Context;

import app.error.ErrorBundle;
import app.model.Product;

/**
 * Downloads the product list for a context.
 */
public interface DownloadRequest extends Runnable {

    void download(Callback callback, Context context);

    interface Callback {
        void onError(ErrorBundle error);

        void onProducts(List<Product> products);
    }
}

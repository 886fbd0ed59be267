/*
 * Makes the single instance on the first getInstance call and returns that same instance
 * afterwards; synchronized keeps two threads from making two instances.
 */
package app.store;

import android.content.Context;

/**
 * The app's store service as the graph offers it (AppModule.createStoreService), one per process.
 * Nothing in the app asks it for anything yet, so it only keeps the application context.
 */
public class StoreService {
    private static StoreService instance;

    private final Context context;

    private StoreService(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's Context is kept, and Contexts passed later are ignored.
     */
    public static synchronized StoreService getInstance(Context context) {
        if (instance == null) {
            instance = new StoreService(context);
        }
        return instance;
    }
}

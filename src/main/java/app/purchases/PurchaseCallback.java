/*
 * Receives purchase processing updates: an error message, progress as processed and total counts,
 * and completion.
 */
package app.purchases;

public interface PurchaseCallback {
    void onError(String message);
    void onProgress(int processed, int total);
    void onComplete();
}

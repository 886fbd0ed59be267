/*
 * Lets ActivityResultListener instances subscribe to activity results and unsubscribe from them.
 */
package app.reader4;

public interface ActivityResultRegistry {
    void addActivityResultListener(final ActivityResultListener listener);
    void removeActivityResultListener(final ActivityResultListener listener);
}

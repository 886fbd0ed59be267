/*
 * Callback pair that reports whether an account operation succeeded or failed.
 */
package app.model;

public interface AccountListener {

    void onSuccess();

    void onFailure();

}

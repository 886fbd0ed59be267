package app.batch;

import app.config.ResultCallback;

/**
 * Counts completions and notifies the callback once after the given number of countDown calls.
 */
public class CountdownCallback<CallbackResultType> {
  protected ResultCallback<CallbackResultType> callback;
  private int                                  remaining;

  public CountdownCallback(final int                                  count,
                           final ResultCallback<CallbackResultType>   aCallback) {
    remaining = count;
    callback = aCallback;
  }

  /**
   * Called once the count reaches zero; notifies the callback with a null result.
   */
  protected void finish() {
    callback.onResult(null);
  }

  /**
   * Decrements the count and finishes when it reaches zero and a callback is set.
   */
  public void countDown() {
    // Finishing fires only on the exact step to zero, so extra countDown calls past zero never
    // finish again.
    --remaining;
    // A null callback means reaching zero finishes nothing, and a start count of zero never
    // finishes at all.
    if (remaining == 0 && callback != null) {
      finish();
    }
  }
}

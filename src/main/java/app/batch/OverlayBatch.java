/*
 * Starts the same delay on every timed callback in a list and reports once, through a single
 * callback, after all of them finish. It does this by counting completions down from the list
 * size.
 */
package app.batch;

import androidx.annotation.NonNull;

import com.ralsavia.folioreader.view.overlays.TimedCallback;

import java.util.List;

import app.config.ResultCallback;

import app.log.DebugAssertions;

public class OverlayBatch extends CountdownCallback<Object> {
  private final List<TimedCallback> overlays;
  private final double              duration;

  public OverlayBatch(final @NonNull List<TimedCallback>   anOverlayList,
                      final double                          aDuration,
                      final ResultCallback<Object>          callback) {
    super (anOverlayList.size(), callback);

    overlays = anOverlayList;
    duration = aDuration;
  }

  /**
   * Entry point. Starts the delay on all overlays.
   */
  public void start() {
    DebugAssertions.assertNotNull(overlays);

    // With no overlays, no completion would ever arrive, so the callback, if one is set, is called
    // here at once with a null result.
    if (overlays.isEmpty()) {
      if (callback != null) {
        callback.onResult(null);
      }
    } else {
      for (int i = 0; i < overlays.size(); ++i) {
        overlays.get(i).runAfterDelay(duration,
                                      new ResultCallback<Object>() {
                                        @Override
                                        public void onResult(Object result) {
                                          // Each completion decrements the shared count, and the
                                          // one that reaches zero calls the batch callback with
                                          // null.
                                          countDown();
                                        }
                                      });
      }
    }

  }
}

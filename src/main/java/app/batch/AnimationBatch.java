package app.batch;

import androidx.annotation.NonNull;

import java.util.List;

import app.config.ResultCallback;

import overlay.ContainerOverlayData;
import overlay.OverlayData;

import app.log.DebugAssertions;

/**
 * Runs one animation per overlay and reports to the callback after all of them complete.
 */
public class AnimationBatch extends CountdownCallback<Object> {
  private final List<OverlayData> items;
  private final double            duration;

  public AnimationBatch(@NonNull final ContainerOverlayData   aContainer,
                        final double                          aDuration,
                        final ResultCallback<Object>          callback) {
    // The countdown is sized from the overlay list, so each overlay must report completion exactly
    // once for the batch to finish.
    super (Math.max(1, aContainer.getOverlays().size()), callback);

    items    = aContainer.getOverlays();
    duration = aDuration;
  }

  /**
   * Helper to start animation for one overlay. The ResultCallback passed in for completion will be
   * called as usual. If there is no overlay to animate, the callback is called right away.
   */
  private void applyTo(final OverlayData                  overlay,
                       final double                       duration,
                       @NonNull final ResultCallback<Object> callback) {
    // A null entry still counts as one completion, which keeps the countdown matched to the list
    // size.
    if (overlay == null) {
      // NOTE: If there is no overlay to animate, we will just count as done.
      callback.onResult(null);
    } else {
      overlay.animate(duration, callback);
    }
  }

  /**
   * Entry point for this class. This starts a batch of animations.
   */
  public void start() {
    DebugAssertions.assertNotNull(items);
    DebugAssertions.assertTrue(!items.isEmpty());

    // An empty list still has a countdown of one, so a single count down finishes the batch and
    // the batch callback is called.
    if (items.isEmpty()) {
      countDown();
    } else {
      for (final OverlayData overlay : items) {
        applyTo(overlay, duration, new ResultCallback<Object>() {
          @Override
          public void onResult(Object result) {
            countDown();
          }
        });
      }
    }

  }
}

/*
 * Static relay that forwards event and session reports to one EventSink; setDelegate must run
 * before either report call, since delegate starts out null.
 */
package tracking;

import app.article2.AnalyticsTracker;

public class TrackingHub {

  private static EventSink delegate;

  public static void reportEvent(TrackingManager trackingManager) {
    delegate.reportEvent(trackingManager);
  }

  public static void reportSession(AnalyticsTracker analyticsTracker) {
    delegate.reportSession(analyticsTracker);
  }

  public static void setDelegate(EventSink delegate) {
    TrackingHub.delegate = delegate;
  }
}

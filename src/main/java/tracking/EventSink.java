/*
 * Callback target that TrackingHub forwards manager and session reports to.
 */
package tracking;

import app.article2.AnalyticsTracker;

public interface EventSink {

  void reportEvent(TrackingManager trackingManager);

  void reportSession(AnalyticsTracker analyticsTracker);

}

/*
 * Marker interface in app.di; adds nothing to tracking.EventSink.
 */
package app.di;

import tracking.EventSink;

public interface AppSubcomponent extends EventSink {

}

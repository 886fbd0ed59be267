/*
 * Writes a settings object into a TrackingManager's package-private settings field.
 */
package tracking;

import app.config2.AppConfiguration;

public final class SettingsAssigner {

  public static void assignSettings(TrackingManager manager, AppConfiguration settings) {
    manager.settings = settings;
  }
}

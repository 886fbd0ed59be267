package tracking;

import analytics2.AppSettings;

/**
 * Writes the package-private settings field, so it must stay in the tracking package.
 */
public final class SettingsAssigner {

  public static void assignSettings(TrackingManager manager, AppSettings settings) {
    manager.settings = settings;
  }
}

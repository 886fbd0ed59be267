/*
 * Static setters for the package-private preferences, context and tracker fields of a
 * CreditsViewModel. The view model's load steps read all three, so each must be set before those
 * steps run.
 */
package app.viewmodel;

import android.content.Context;

import app.loader.DrawableLoader;
import app.config2.AppConfiguration;

final public class CreditsInjector {
  public static void setPreferences(CreditsViewModel viewModel, AppConfiguration preferences) {
    viewModel.preferences = preferences;
  }

  public static void setContext(CreditsViewModel viewModel, Context context) {
    viewModel.context = context;
  }

  public static void setTracker(CreditsViewModel viewModel, DrawableLoader tracker) {
    viewModel.tracker = tracker;
  }
}

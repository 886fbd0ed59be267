/*
 * Fills dependency fields of objects created elsewhere, using values from one CoreComponent. Each
 * public interface method passes its argument to a private inject method. That method reads core
 * getters and hands each result to a static setter helper. The core arrives once through the
 * nested builder, and the built component is exposed only as AppSubcomponent.
 */
package app.di;

import app.article2.AnalyticsTracker;
import analytics.AnalyticsTracker_MembersInjector;
import app.di.scoped.Preconditions;
import tracking.TrackingManager;
import tracking.SettingsAssigner;

public final class AppComponent implements AppSubcomponent {
  /**
   * Only source of injected values; its getters are called again on every injection.
   */
  private final CoreComponent coreComponent;

  private AppComponent(CoreComponent coreComponent) {
    this.coreComponent = coreComponent;
  }

  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  @Override
  public void reportEvent(TrackingManager arg0) {
    // The inject method returns the instance, but the caller already holds it, so the returned
    // value is dropped.
    injectTrackingManager(arg0);
  }

  private TrackingManager injectTrackingManager(TrackingManager instance) {
    SettingsAssigner.assignSettings(instance, Preconditions.checkNotNull(coreComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void reportSession(AnalyticsTracker arg0) {
    injectAnalyticsTracker(arg0);
  }

  private AnalyticsTracker injectAnalyticsTracker(AnalyticsTracker instance) {
    // The database goes to the metadata setter first, then the analytics object goes to the
    // session setter.
    AnalyticsTracker_MembersInjector.injectSetMetadata(instance, Preconditions.checkNotNull(coreComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"));
    AnalyticsTracker_MembersInjector.injectSetSession(instance, Preconditions.checkNotNull(coreComponent.getAnalytics(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class AppComponentBuilder {
    private CoreComponent coreComponent;

    private AppComponentBuilder() {}

    public AppComponentBuilder appComponent(CoreComponent module) {
      this.coreComponent = Preconditions.checkNotNull(module);
      return this;
    }

    public AppSubcomponent build() {
      // Fails if build is called before appComponent.
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      return new AppComponent(coreComponent);
    }
  }
}

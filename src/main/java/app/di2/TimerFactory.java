/*
 * Supplies a Timer from the module's createTimer on every get(); the factory itself keeps no
 * timer.
 */
package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import app.executor.Timer;

public final class TimerFactory implements Provider<Timer> {
  private final AppModule component;

  public TimerFactory(AppModule component) {
    this.component = component;
  }

  public static TimerFactory create(AppModule component) {
    return new TimerFactory(component);
  }

  /**
   * Needs only the module; output passes through Preconditions.checkNotNullWithMessage.
   */
  public static Timer provideTimer(AppModule component) {
    return Preconditions.checkNotNullWithMessage(component.createTimer(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Timer get() {
    return provideTimer(component);
  }
}

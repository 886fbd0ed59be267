/*
 * Supplies an EventBus from the module's createEventBus each time get() is called; this factory
 * does not keep the bus.
 */
package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import app.text.EventBus;

public final class EventBusFactory implements Provider<EventBus> {
  private final AppModule component;

  public EventBusFactory(AppModule component) {
    this.component = component;
  }

  public static EventBusFactory create(AppModule component) {
    return new EventBusFactory(component);
  }

  /**
   * Needs only the module; the returned bus passes through Preconditions.checkNotNullWithMessage.
   */
  public static EventBus provideEventBus(AppModule component) {
    return Preconditions.checkNotNullWithMessage(component.createEventBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public EventBus get() {
    return provideEventBus(component);
  }
}

/*
 * Supplies a new ConnectivityObserver on each get call, built with the context the provider
 * returns at that moment; each observer registers a receiver in its constructor, so every call
 * adds one more registration.
 */
package app.receiver;

import javax.inject.Provider;
import android.content.Context;

public final class ConnectivityObserverFactory implements Provider {
  private final Provider<Context> contextProvider;

  public ConnectivityObserverFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ConnectivityObserverFactory create(Provider<Context> contextProvider) {
    return new ConnectivityObserverFactory(contextProvider);
  }

  @Override
  public ConnectivityObserver get() {
    return new ConnectivityObserver(contextProvider.get());
  }
}

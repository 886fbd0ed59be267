package app.di.scoped;

import javax.inject.Provider;

/**
 * A {@link Provider} implementation which scopes the instances provided when {@link Provider#get()}
 * is called. {@linkplain ScopedProvider} caches the value returned from the first {@code get()} call
 * and returns that cached value for all subsequent calls.
 */
public final class ScopedProvider<T> implements Provider<T> {
  /**
   * Sentinel marking no value yet, so a provider returning null still counts as cached.
   */
  private static final Object UNINITIALIZED = new Object();

  /** Wraps {@code provider} in a scoped provider unless it already is one. */
  public static <P extends Provider<T>, T> Provider<T> scoped(P provider) {
    Preconditions.checkNotNull(provider);
    // Wrapping an already scoped provider would only add another cache layer.
    return (provider instanceof ScopedProvider) ? provider : new ScopedProvider<T>(provider);
  }

  private volatile Provider<T> delegate;

  @SuppressWarnings("unchecked")
  private volatile Object value = UNINITIALIZED;

  private ScopedProvider(Provider<T> delegate) {
    this.delegate = delegate;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T get() {
    // Read the volatile field once so the fast path needs no lock.
    Object local = value;
    // A 2-check idiom is used here.
    if (local == UNINITIALIZED) {
      synchronized (this) {
        // Check again under the lock, since another thread may have filled it meanwhile.
        local = value;
        if (local == UNINITIALIZED) {
          local = delegate.get();
          // delegate.get() may re-enter this provider through a cycle and store a value first;
          // that value must be the same instance.
          value = resolveReentry(value, local);
          // Dropped only after the value is stored, since later calls never reach the delegate.
          delegate = null; // clear out for GC
        }
      }
    }
    return (T) local;
  }

  /**
   * Instances can be reentrant if dependency cycles exist in graph between objects with the same
   * scope. A reentrant call is accepted only if it produced the same instance.
   *
   * @param initialized the currently stored value, can be an instance or {@link #UNINITIALIZED}
   * @param reentrant the newly created instance
   * @return {@code reentrant}
   * @throws IllegalStateException if a different instance was already stored
   */
  public static Object resolveReentry(
      Object initialized, Object reentrant) {
    // Same-instance comparison, not equals, so two equal but separate objects still fail.
    if (initialized == UNINITIALIZED || initialized == reentrant) {
      return reentrant;
    }
    throw new IllegalStateException("Scoped provider was invoked recursively returning "
        + "different results: " + initialized + " & " + reentrant + ". This is likely "
        + "due to a circular dependency.");
  }
}

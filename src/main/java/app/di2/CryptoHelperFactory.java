/*
 * Supplies a CryptoHelper from the module's createCryptoHelper, calling it afresh on every get();
 * the factory adds no caching of its own.
 */
package app.di2;

import javax.inject.Provider;
import app.crypto.CryptoHelper;
import app.di.scoped.Preconditions;

public final class CryptoHelperFactory implements Provider<CryptoHelper> {
  private final AppModule component;

  public CryptoHelperFactory(AppModule component) {
    this.component = component;
  }

  public static CryptoHelperFactory create(AppModule component) {
    return new CryptoHelperFactory(component);
  }

  /**
   * Callable statically with just the module; the result goes through
   * Preconditions.checkNotNullWithMessage before return.
   */
  public static CryptoHelper provideCryptoHelper(AppModule component) {
    return Preconditions.checkNotNullWithMessage(component.createCryptoHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CryptoHelper get() {
    return provideCryptoHelper(component);
  }
}

/*
 * Supplies a HomeContract from the module's createMediaSession, called afresh on each get() with
 * no inputs.
 */
package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import home.HomeContract;

public final class HomeContractFactory implements Provider<HomeContract> {
  private final AppModule component;

  public HomeContractFactory(AppModule component) {
    this.component = component;
  }

  public static HomeContractFactory create(AppModule component) {
    return new HomeContractFactory(component);
  }

  /**
   * Needs only the module; the result is handed to Preconditions.checkNotNullWithMessage and that
   * call's return is given back.
   */
  public static HomeContract provideHomeContract(AppModule component) {
    return Preconditions.checkNotNullWithMessage(component.createMediaSession(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public HomeContract get() {
    return provideHomeContract(component);
  }
}

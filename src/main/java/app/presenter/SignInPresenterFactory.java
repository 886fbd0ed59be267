/*
 * Provider that returns a new SignInPresenter on each get call, wrapping the IssueInteractor taken
 * from its provider at that time; create only calls the constructor.
 */
package app.presenter;

import app.content.IssueInteractor;
import javax.inject.Provider;

public final class SignInPresenterFactory implements Provider {

  private final Provider<IssueInteractor> controllerProvider;

  public SignInPresenterFactory(Provider<IssueInteractor> controllerProvider) {
    this.controllerProvider = controllerProvider;
  }

  public static SignInPresenterFactory create(Provider<IssueInteractor> controllerProvider) {
    return new SignInPresenterFactory(controllerProvider);
  }

  @Override
  public SignInPresenter get() {
    return new SignInPresenter(controllerProvider.get());
  }
}

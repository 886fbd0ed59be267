/*
 * Builds a new IssueVariantEnricher on each get call with whatever AccountManager the provider
 * returns then; create is a static shortcut for the constructor.
 */
package issuelist;

import javax.inject.Provider;
import app.account.AccountManager;

public final class IssueVariantEnricherFactory implements Provider {
  private final Provider<AccountManager> accountManagerProvider;

  public IssueVariantEnricherFactory(Provider<AccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  public static IssueVariantEnricherFactory create(Provider<AccountManager> accountManagerProvider) {
    return new IssueVariantEnricherFactory(accountManagerProvider);
  }

  @Override
  public IssueVariantEnricher get() {
    return new IssueVariantEnricher(accountManagerProvider.get());
  }
}

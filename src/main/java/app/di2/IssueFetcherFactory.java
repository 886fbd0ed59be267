package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import app.issue.cache.IssueCache;
import app.issue.cache.IssueFetcher;

/**
 * Hands out an IssueFetcher built by the module from an IssueCache; nothing is cached here, so
 * every get() builds a new one unless the module keeps one.
 */
public final class IssueFetcherFactory implements Provider<IssueFetcher> {
  private final AppModule component;

  private final Provider<IssueCache> provider;

  public IssueFetcherFactory(AppModule component, Provider<IssueCache> provider) {
    this.component = component;
    this.provider = provider;
  }

  public static IssueFetcherFactory create(AppModule component, Provider<IssueCache> provider) {
    return new IssueFetcherFactory(component, provider);
  }

  public static IssueFetcher provideIssueFetcher(AppModule component, IssueCache issueCache) {
    // Fails fast with this message if the module hands back null, so a null never reaches whoever
    // asked for it.
    return Preconditions.checkNotNullWithMessage(component.bindLayoutHelper(issueCache), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public IssueFetcher get() {
    // The IssueCache is fetched anew on every call before the module builds from it.
    return provideIssueFetcher(component, provider.get());
  }
}

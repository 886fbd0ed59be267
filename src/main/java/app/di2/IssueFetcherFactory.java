package app.di2;

import javax.inject.Provider;
import app.di.scoped.Preconditions;
import app.issue.cache.IssueFeedParser;
import app.issue.cache.IssueFetcher;

/**
 * Hands out an IssueFetcher built by the module from an IssueFeedParser; nothing is cached here, so
 * every get() builds a new one unless the module keeps one.
 */
public final class IssueFetcherFactory implements Provider<IssueFetcher> {
  private final AppModule component;

  private final Provider<IssueFeedParser> provider;

  public IssueFetcherFactory(AppModule component, Provider<IssueFeedParser> provider) {
    this.component = component;
    this.provider = provider;
  }

  public static IssueFetcherFactory create(AppModule component, Provider<IssueFeedParser> provider) {
    return new IssueFetcherFactory(component, provider);
  }

  public static IssueFetcher provideIssueFetcher(AppModule component, IssueFeedParser issueFeedParser) {
    // Fails fast with this message if the module hands back null, so a null never reaches whoever
    // asked for it.
    return Preconditions.checkNotNullWithMessage(component.createLayoutHelper(issueFeedParser), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public IssueFetcher get() {
    // The IssueFeedParser is fetched anew on every call before the module builds from it.
    return provideIssueFetcher(component, provider.get());
  }
}

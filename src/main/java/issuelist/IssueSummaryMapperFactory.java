/*
 * A single shared factory whose get returns a new IssueSummaryMapper on every call.
 */
package issuelist;

import javax.inject.Provider;

public final class IssueSummaryMapperFactory implements Provider {
  private static final IssueSummaryMapperFactory instance = new IssueSummaryMapperFactory();

  public static IssueSummaryMapperFactory getInstance() {
    return instance;
  }

  @Override
  public IssueSummaryMapper get() {
    return new IssueSummaryMapper();
  }
}

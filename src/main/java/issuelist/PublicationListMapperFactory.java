/*
 * A single shared factory; each get returns a new PublicationListMapper, so no mapper is reused.
 */
package issuelist;

import javax.inject.Provider;

public final class PublicationListMapperFactory implements Provider {
  private static final PublicationListMapperFactory instance = new PublicationListMapperFactory();

  public static PublicationListMapperFactory getInstance() {
    return instance;
  }

  @Override
  public PublicationListMapper get() {
    return new PublicationListMapper();
  }
}

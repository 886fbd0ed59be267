package content;

import source.ItemSource;

/**
 * Item source for links, made by app.factories.LinkFactory.
 */
public class LinkSource extends ItemSource {
}

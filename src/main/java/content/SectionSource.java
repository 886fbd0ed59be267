package content;

import source.ItemSource;

/**
 * Item source for sections, made by app.factories.SectionFactory.
 */
public class SectionSource extends ItemSource {
}

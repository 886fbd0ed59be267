/*
 * Immutable section with a title and an order number, built by chaining SectionBuilder setters and
 * then calling build, which copies both into final fields; an unset title stays null and an unset
 * order stays 0.
 */
package analytics2;

public class Section
{
    private final String title;
    private final int order;

    private Section(SectionBuilder builder)
    {
        title = builder.title;
        order = builder.order;
    }

    public static class SectionBuilder
    {
        private String title;
        private int order;

        public Section build()
        {
            return new Section(this);
        }

        public SectionBuilder setTitle(String title)
        {
            this.title = title;
            return this;
        }

        public SectionBuilder setOrder(int order)
        {
            this.order = order;
            return this;
        }
    }
}

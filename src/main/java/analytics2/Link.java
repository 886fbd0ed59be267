/*
 * Immutable label and URL pair built through LinkBuilder. Its setters return the builder so calls
 * can chain, and build copies both values into final fields; a value never set stays null.
 */
package analytics2;

public class Link
{
    private final String label;
    private final String url;

    public String getUrl()
    {
        return url;
    }

    public String getLabel()
    {
        return label;
    }

    private Link(LinkBuilder builder)
    {
        label = builder.label;
        url = builder.url;
    }

    public static class LinkBuilder
    {
        private String label;
        private String url;

        public Link build()
        {
            return new Link(this);
        }

        public LinkBuilder setUrl(String url)
        {
            this.url = url;
            return this;
        }

        public LinkBuilder setLabel(String label)
        {
            this.label = label;
            return this;
        }
    }
}

/*
 * Turns a table of contents into page links in entry order, copying each entry's title,
 * description, credits, image URL and link.
 */
package issuelist;

import app.issue.cache.TableOfContents;
import app.issue.cache.TocEntry;
import app.navigation2.PageLink;
import app.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class IssueSummaryMapper {
    public List<PageLink> map(TableOfContents toc) {
        List<PageLink> links = new ArrayList<>();

        for (int i = 0; i < toc.getEntryCount(); i++) {
            TocEntry entry = toc.getEntry(i);

            String description = entry.getDescription();
            String title = entry.getTitle();
            String authors = entry.getCredits();
            String img = entry.getUrl();
            String link = entry.getLink();

            // An entry is kept when its title or its description is non-empty; an entry with both
            // empty gives no link, even if it has a URL.
            if (!StringUtils.isEmpty(title) || !StringUtils.isEmpty(description)) {
                PageLink pageLink = new PageLink(title, description, authors, img, link);
                links.add(pageLink);
            }
        }

        return links;
    }
}

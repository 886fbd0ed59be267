/*
 * Builds a Bookmark from the url, title, metadata, cover and cached strings and stores it in the
 * bookmark field inherited from ArchivedIssueHolder.
 */
package app.feeds;

import archive.ArchivedIssueHolder;

import bookmarks.Bookmark;

public class PublicationSearchRequest extends ArchivedIssueHolder<Bookmark> {

    public PublicationSearchRequest(
            String url, 
            String title, 
            String metadata, 
            String cover, 
            String cached) {
        bookmark = new Bookmark(url, title, metadata, cover, cached);
    }
}

/*
 * A chainable contract for loading an issue. withIssue and withResources return a fetcher; fetch
 * then reports through an ImageCallback and executeWithCallback through a ResultCallback.
 */
package app.issue.cache;

import com.ralsavia.reader.model.issue.PPIssue;

import app.cache.ImageCallback;
import app.config.ResultCallback;

public interface IssueFetcher extends Cloneable {
    IssueFetcher withIssue(PPIssue issue);

    void fetch(ImageCallback listener, boolean async);

    IssueFetcher withResources(String publicationId, String issueId, int[] pageSizes);

    void executeWithCallback(ResultCallback<Void> callback) throws Exception;

    PPIssue getIssue();

    void setListener(ImageCallback listener);
}

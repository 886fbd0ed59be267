/*
 * Holds one queued page-image download, fixed at construction: the source URL, the cache file name
 * it is stored under, the issue that picks its directory, and the callback told of the result.
 */
package app.cache;

import com.ralsavia.reader.model.issue.PPIssue;

class CacheRequest {

    private final String url;
	private final String fileName;
    private final ImageCallback callback;
	private final PPIssue issue;

    CacheRequest(String url, String fileName, PPIssue ppIssue, ImageCallback callback) {
        this.url = url;
	    this.fileName = fileName;
        this.callback = callback;
        this.issue = ppIssue;
    }

	public String getFileName() {
        return this.fileName;
    }

    public ImageCallback getCallback() {
        return this.callback;
    }

	public PPIssue getIssue() {
		return this.issue;
	}

	public String getUrl() {
        return this.url;
    }
}

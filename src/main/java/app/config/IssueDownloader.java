package app.config;

/**
 * The loader of issue page images: a CoverLoader, whose PageImageCallback reader screens take
 * (IssueContainer.setDownloadListener).
 */
public interface IssueDownloader extends CoverLoader {
}

/*
 * Counts how many annotation areas on the PageView's page point at each article url. It launches
 * the article activity on the url with the highest count and passes every article url of the page
 * in the "article_urls" extra. The activity is started for a result with REQUEST_ARTICLE so the
 * caller can match the answer, and the presenter records the opened url when present.
 */
package app.article;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivity;
import com.ralsavia.reader.util.FileUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.issue.cache.PageAnnotation;
import app.reader4.PageView;
import app.view.IssuePresenter;

/**
 * Opens the text of the articles of a PDF page (ArticleAnnotationsActivity), starting at the
 * article with the most areas on the page; the reader gets back the page of the last article
 * read (request 1).
 */
public class ArticleNavigator {

    public static final int REQUEST_ARTICLE = 1;

    private final IssuePresenter tracker;

    public ArticleNavigator(IssuePresenter tracker) {
        this.tracker = tracker;
    }

    /**
     * @return the url of the article opened, null when the page has no article
     */
    public String openMostAnnotatedArticle(Activity activity, PageView pageView, PPIssue issue) {
        PPPage page = pageView.getPage();
        if (page == null) {
            return null;
        }
        // A LinkedHashMap keeps urls in the order first seen on the page, which fixes both the
        // order of the extra and the tie-break below.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (PageAnnotation annotation : page.getItems()) {
            String url = annotation.getMediaUrl();
            if (url != null && (annotation.isArticle() || FileUtils.isArticleUrl(url))) {
                Integer count = counts.get(url);
                counts.put(url, count == null ? 1 : count + 1);
            }
        }
        String best = null;
        int bestCount = 0;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            // Strictly greater means a tie keeps the earlier url: with counts a=2, b=2, c=1, url a
            // is opened.
            if (entry.getValue() > bestCount) {
                best = entry.getKey();
                bestCount = entry.getValue();
            }
        }
        if (best == null) {
            return null;
        }
        ArrayList<String> urls = new ArrayList<>(counts.keySet());
        Intent intent = new Intent(activity, ArticleAnnotationsActivity.class);
        intent.setData(Uri.parse(best));
        intent.putExtra("article_urls", urls.toArray(new String[0]));
        activity.startActivityForResult(intent, REQUEST_ARTICLE);
        // Tracking runs only after the launch and only when both presenter and issue exist, though
        // the issue itself is not passed on.
        if (tracker != null && issue != null) {
            tracker.trackAction(best, "article");
        }
        return best;
    }
}

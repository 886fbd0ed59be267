/*
 * Reacts to a newly selected page in the annotations pager. It stops any text-to-speech playback,
 * records the selected article through the IssuePresenter and then finishes the activity with a
 * result.
 */
package annotations;

import androidx.viewpager.widget.ViewPager;

import app.config.Article;
import app.reader4.ReaderApplication;
import app.view.IssuePresenter;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivity;
import com.ralsavia.reader.util.TextToSpeechPlayer;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticlePageChangeListener implements ViewPager.OnPageChangeListener {
    private final TextToSpeechPlayer pageListener;
    private final ArticleAnnotationsActivity activity;
    private IssuePresenter annotationsManager;

    public ArticlePageChangeListener(ArticleAnnotationsActivity activity, IssuePresenter annotationsManager, TextToSpeechPlayer pageListener) {
        this.activity = activity;
        this.annotationsManager = annotationsManager;
        this.pageListener = pageListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (pageListener != null) {
            // Stopping first keeps playback from the previous page from running on.
            pageListener.stop();
        }
        trackPageView(position);
        activity.finishWithResult();
    }

    private void trackPageView(int position) {
        String url = activity.getUrlAt(position);
        // Same pattern as the fragment uses: the URL-encoded value between "articleUrl=" and the
        // next "&". Without a match nothing is recorded.
        Pattern regex = Pattern.compile("articleUrl=(.+?)&");
        Matcher matcher = regex.matcher(url);
        if (matcher.find()) {
            String articleUrl;
            try {
                articleUrl = URLDecoder.decode(matcher.group(1), "UTF-8");
                Article article = activity.getArticleAt(position);
                PPIssue issue = ReaderApplication.getApp().getCurrentIssue();
                // Stays null when the activity has no article for this position, and the save
                // still goes ahead with a null title.
                String issueTitle = null;
                if (article != null) {
                    issueTitle = article.getTitle();
                }
                annotationsManager.saveIssue(issue, "article", articleUrl, issueTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}

/*
 * Shows one article's annotations in a WebView by loading the page at the article URL and then
 * passing the article's fields to a script on that page. onCreate reads the URL from the arguments
 * and resolves the Article from the current issue. onCreateView loads the page with a client built
 * from that article's title. onActivityCreated builds the article JSON and polls the page until
 * its processJson function exists. A missing piece along this path ends in showError, which shows
 * a toast, logs and posts the fragment on an EventBus.
 */
package annotations;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.config.Article;
import app.log.Logger;
import app.reader4.ReaderHost;
import app.text.EventBus;
import app.view.IssuePresenter;
import com.ralsavia.reader.model.issue.PPIssue;
import pageview.ArticleInjector;


import com.ralsavia.android.weinmagazinde.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ArticleAnnotationsFragment extends Fragment {
    IssuePresenter annotationsManager;
    private WebView webView;
    private View loadingView;
    private String articleUrl;
    private Article article;

    private String getArticleTitle() {
        if (article != null)
            return article.getTitle();
        return "";
    }

    public static ArticleAnnotationsFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("URL", url);
        ArticleAnnotationsFragment fragment = new ArticleAnnotationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null article makes the first getter call throw inside the try, so the method returns null
     * and loadArticle reports the error.
     */
    private JSONObject buildArticleJson() {
        JSONObject articleJson = new JSONObject();
        try {
            articleJson.put("title", article.getTitle());
            articleJson.put("overtitle", article.getOvertitle());
            articleJson.put("subtitle", article.getSubtitle());
            articleJson.put("byline", article.getByline());
            articleJson.put("content", article.getContent());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return articleJson;
    }

    private void loadJson(JSONObject articleJson) {
        // The JSONObject's string form is a JSON literal, so it goes straight into the script call
        // as processJson's argument.
        webView.loadUrl("javascript:processJson(" + articleJson + ");");
        hideLoading();
    }

    /*
     * Passes the article JSON to the web view once the page has defined processJson.
     * */
    private void loadJsonDelayed(final JSONObject articleJson) {
        // Checks every 900 ms whether the page loaded in onCreateView has defined processJson, and
        // calls it once it has.
        new Handler().postDelayed(() -> {
            // Stops polling once the fragment has no view, so the script is not evaluated without
            // one.
            if (getView() == null)
                return;
            webView.evaluateJavascript("typeof processJson", value -> {
                // evaluateJavascript hands back its result JSON-encoded, so the type name arrives
                // wrapped in quotes.
                if ("\"function\"".equals(value))
                    loadJson(articleJson);
                else
                    loadJsonDelayed(articleJson);
            });
        }, 900);
    }

    private void loadPage() {
        if (articleUrl == null) {
            showError();
            return;
        }
        webView.loadUrl(articleUrl);
        // WebView timers are shared by all WebViews in the process, so this resumes JavaScript
        // timers that may have been paused elsewhere.
        webView.resumeTimers();
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void loadArticle() {
        JSONObject articleJson = buildArticleJson();
        // articleUrl is checked again here because onActivityCreated calls loadArticle whether or
        // not resolveArticle succeeded.
        if (articleUrl == null || article == null || articleJson == null) {
            showError();
            return;
        }
        loadJsonDelayed(articleJson);
    }

    private void showError() {
        Toast.makeText(getContext(), getResources().getString(R.string.errorLoadingArticle), Toast.LENGTH_SHORT).show();
        Logger.debugWithDefaultDepth("Error loading article annotation");
        EventBus eventBus = new EventBus();
        ArticleProperties properties = new ArticleProperties(this);
        eventBus.post(properties);
    }

    public Article getArticle() {
        return article;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void resolveArticle() {
        if (articleUrl == null) {
            showError();
            return;
        }
        // Takes the shortest text between "articleUrl=" and the next "&"; for
        // "...?articleUrl=a%2Fb&p=1" the group is "a%2Fb", which decodes to "a/b". Without a
        // following "&" nothing matches.
        Pattern regex = Pattern.compile("articleUrl=(.+?)&");
        Matcher matcher = regex.matcher(articleUrl);
        if (!matcher.find()) {
            showError();
            return;
        }
        // This local shadows the field; the field keeps the full page URL that loadPage opens.
        String articleUrl = matcher.group(1);
        String url;
        try {
            url = URLDecoder.decode(articleUrl, "UTF-8");

            Context context = getContext();
            if (context == null) {
                showError();
                return;
            }

            // Assumes the application object implements ReaderHost; the cast throws otherwise.
            ReaderHost app = ((ReaderHost) context.getApplicationContext());
            PPIssue issue = app.getCurrentIssue();

            if (issue == null) {
                showError();
                return;
            }

            article = issue.getOrCreateLayer((url));

        } catch (UnsupportedEncodingException e) {
            showError();
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so webView exists by the time polling starts.
        loadArticle();
        hideLoading();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArticleInjector.inject(this);
        Bundle args = getArguments();
        if (args != null)
            articleUrl = args.getString("URL");
        // Resolved here so that getArticleTitle has the article when onCreateView builds the web
        // client.
        resolveArticle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragmentArticleAnnotations, container, false);
        loadingView = rootView.findViewById(R.id.loadingView);
        webView = rootView.findViewById(R.id.webView);
        ArticleWebViewClient webClient = new ArticleWebViewClient(getContext(), annotationsManager, getArticleTitle());
        webView.setWebViewClient(webClient);
        loadPage();
        return rootView;
    }

}

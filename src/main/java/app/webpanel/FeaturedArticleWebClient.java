package app.webpanel;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent;
import com.ralsavia.reader.receiver.OpenBrowserLocalParams;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.Injector;

import web.view.ContentWebViewClient;

import app.jsbridge.NewsstandWebJsInterface;

import app.remote.AuthSession;

import app.executor.ThreadExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedArticleWebClient extends ContentWebViewClient {

    private final OpenBrowserLocalParams params;
    private final NewsstandWebJsInterface bridge2;
    /**
     * Set by WebClientBinder.setRepository. It must be non-null before currentArticle runs.
     */
    AuthSession auth_session;
    ThreadExecutor executor;

    public FeaturedArticleWebClient(Activity activity, WebPanelFragment webPanelFragment, WebView webView, String panelId, boolean isToExitOnError, Runnable onForceClose, NewsstandWebJsInterface bridge, OpenBrowserLocalParams params) {
        super(activity, webPanelFragment, webView, panelId, isToExitOnError, onForceClose);
        Injector.registerContentListener(this);
        this.bridge2 = bridge;
        this.params = params;
    }

    private FeaturedArticleContent currentArticle() {
        String articleUrl = this.params.getFallbackUrl();
        // Only the first feed item is used, and it is cast to FeaturedArticleContent. An empty
        // item list makes get(0) throw rather than return null.
        return (FeaturedArticleContent) this.auth_session.getFeed(articleUrl).getItems().get(0);
    }

    private String buildEncodedPayload() throws JSONException {
        String articleJSON = currentArticle().getStringForKey("content");
        // Example: content {"a":1} becomes {"content":{"a":1}}. Its bytes are then encoded with
        // DEFAULT flags, which wrap the output every 76 characters and end it with a newline.
        JSONObject jsonObject = new JSONObject(articleJSON);
        JSONObject jsonRGGStar = new JSONObject();
        jsonRGGStar.put("content", jsonObject);
        String ret64New = jsonRGGStar.toString();
        return Base64.encodeToString(ret64New.getBytes(), Base64.DEFAULT);
    }

    private void sendArticle() {
        try {
            String encoded = buildEncodedPayload();
            bridge2.loadArticleFromNative2(encoded);
        } catch (JSONException e) {
            // A parse failure is only printed, so the page receives nothing for that load.
            e.printStackTrace();
        }
    }

    private void sendMedia() {
        try {
            String encoded = buildEncodedPayload();
            bridge2.loadMediaFromNative2(encoded);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dispatchArticle() {
        // The payload build and bridge call run on the bound executor instead of inside
        // onPageFinished.
        this.executor.execute(() -> sendArticle());
    }

    private void dispatchMedia() {
        this.executor.execute(() -> sendMedia());
    }

    private void openInBrowser(String url) {
        String ppbt = FileUtils.getUrlParameter(url, "ppbt");
        Intent i = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
        i.putExtra("url", url);
        i.putExtra("ppbt", ppbt);
        // The receiver gets fixed local params here, not the params this client was built with.
        OpenBrowserLocalParams openBrowserLocalParams = new OpenBrowserLocalParams("web_template_prefs", "generic");
        i.putExtra("BrowserUrlBroadcastReceiver.localData", openBrowserLocalParams);
        // Local broadcast, so only receivers registered in this app's process see the intent.
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(i);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // The superclass handling above still runs when there is no bridge; only the delivery is
        // skipped.
        if (this.bridge2 == null) return;

        String tag = this.params.getTitle();
        if (tag == null) return;

        // Matching is exact and case-sensitive; unlisted titles fall out of the switch without
        // dispatching.
        switch (tag) {
            case "article":
                dispatchArticle();
                break;
            case "mediaGallery":
            case "mediaAudio":
            case "mediaVideo":
                dispatchMedia();
                break;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        boolean urlOpensBySystem = url != null && url.startsWith("file:///") &&
                url.contains("ppbt=");
        if (urlOpensBySystem) {
            openInBrowser(url);
            return true;
        } else {
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }
}

package app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.activity.PPMiniWebViewActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import app.webpanel.WebPanelFragment;

/**
 * An http link the app handles opens the in-app browser, which loads that page; a link on
 * the page that asks for the mini panel opens it there, one that asks for the browser the app's own.
 */
public class InAppBrowserTest extends AppTest {

    @Test
    public void httpLinkOpensInAppBrowser() throws Exception {
        String page = server.getUrl() + "/web/weinfest.html";
        // Uri.encode escapes the page URL, so its slashes and query stay inside the url parameter.
        Activity browser = follow(launch("ralsavia://openlink?url=" + Uri.encode(page)),
                a -> a instanceof PPHeaderActivity && panel(a) != null && panel(a).getView() != null, 15000);
        assertEquals(PPHeaderActivity.class, browser.getClass());
        assertEquals(page, browser.getIntent().getDataString());
        assertEquals("the link starts one browser", 1, count(PPHeaderActivity.class));
        // The first web view found in the browser's window is taken, since the predicate accepts
        // any.
        WebView web = HomeViews.view(browser.getWindow().getDecorView(), WebView.class, v -> true);
        assertNotNull("the browser shows a web view", web);
        assertEquals("the browser's panel loads the link's page", page, panel(browser).getUrl());

        // a link on the page asking for the mini panel (ppbt=mini) opens the page in the mini web view
        String mini = server.getUrl() + "/web/karte.html?ppbt=mini";
        // Calling the client directly lets the test follow a link on the page without rendering
        // it.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, mini);
        Activity panel = follow(browser, a -> a instanceof PPMiniWebViewActivity, 10000);
        assertEquals(PPMiniWebViewActivity.class, panel.getClass());
        assertEquals(mini, panel.getIntent().getDataString());
        assertEquals("the page link starts one mini panel", 1, count(PPMiniWebViewActivity.class));

        // one asking for the browser (ppbt=browser) opens the app's own browser when no custom-tabs browser is there
        String other = server.getUrl() + "/web/karte.html?ppbt=browser";
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other);
        Activity own = follow(panel, a -> a instanceof PPBrowserActivity, 10000);
        assertEquals(other, own.getIntent().getDataString());
        assertNotNull("its page loads in a web view", HomeViews.view(own.getWindow().getDecorView(), WebView.class, v -> true));
    }

    /**
     * Counts the started activities that are instances of the type, subclasses included. For
     * example, one header activity and one mini panel give 1 for each type.
     */
    private long count(Class<? extends Activity> type) {
        return started.stream().filter(type::isInstance).count();
    }

    /**
     * The WebPanelFragment hosted by the activity, or null while there is none.
     */
    private static WebPanelFragment panel(Activity activity) {
        return HomeViews.fragment(activity, WebPanelFragment.class);
    }
}

/*
 * One test opens the configured web content veranstaltungen by link. It checks that the web view
 * of its panel fragment last loaded that content's page on the test server. The other follows the
 * home web link until a BaseWebViewActivity is in front, then checks that its web view is shown
 * and that its intent carries the kiosk panel page. Both build their expected URLs from
 * server.getUrl(), so they follow whatever address the test server has.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;

import org.junit.Test;
import org.robolectric.Shadows;

import app.reader5.BaseWebViewActivity;

/** A link to a configured web content opens the web panel, which loads the content's page; the home web link opens the web home. */
public class WebContentTest extends AppTest {

    @Test
    public void configuredWebContentLoadsItsPage() throws Exception {
        Activity home = launch("ralsavia://openwebcontent/veranstaltungen");
        follow(home, a -> content(a) != null && content(a).getView() != null, 10000);
        WebContentLiveFragment content = content(home);
        assertNotNull("web content opened", content);
        assertEquals(server.getUrl() + "/web/contents/veranstaltungen.html",
                Shadows.shadowOf(content.mWebView).getLastLoadedUrl());
    }

    @Test
    public void homeWebLinkOpensHomeWebViewAtConfiguredPage() throws Exception {
        // The link brings another activity to the front, so the activity that follow returns is
        // the one kept, chosen by its type.
        Activity web = follow(launch("ralsavia://openhomeweb"), a -> a instanceof BaseWebViewActivity, 10000);
        // The exact class check rejects a subclass, which the instanceof wait would have accepted.
        assertEquals(BaseWebViewActivity.class, web.getClass());
        assertTrue("the home web page is shown", web.findViewById(R.id.pp_webview).isShown());
        assertEquals(server.getUrl() + "/web/panels/kiosk.html", web.getIntent().getDataString());
    }

    private static WebContentLiveFragment content(Activity activity) {
        return HomeViews.fragment(activity, WebContentLiveFragment.class);
    }
}

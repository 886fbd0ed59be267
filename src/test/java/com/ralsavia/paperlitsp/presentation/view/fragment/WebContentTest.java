package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;

import org.junit.Test;
import org.robolectric.Shadows;

/** Job 36: a link to a configured web content opens the web panel, which loads the content's page. */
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

    private static WebContentLiveFragment content(Activity activity) {
        return HomeViews.fragment(activity, WebContentLiveFragment.class);
    }
}

/*
 * Launches the app and waits until the home pager's feed page lists the article "Lese 2025
 * abgeschlossen", checking that a HomeFeedFragment is present. It then navigates to the
 * openpaperlitfeed/1 link. The HTML last loaded into that feed page's WebView must contain both
 * "Die neue Ausgabe ist da" and "Termine".
 */
package app.nativehome;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment;

import org.junit.Test;
import org.robolectric.Shadows;

import app.feeds.RalsaviaFeedsWebFragment;
import app.links.LinkHandler;

/**
 * The home pager holds the feed page, which shows the channel's articles; a Ralsavia feed's
 * link opens that feed's page with its entries.
 */
public class HomeFeedTest extends AppTest {

    @Test
    public void homeFeedPageShowsArticles() throws Exception {
        Activity home = launch(null);
        // feed(a) is looked up again for each part of the condition, because the fragment, its
        // view and its text appear in steps; all three must hold before the wait ends.
        follow(home, a -> feed(a) != null && feed(a).getView() != null
                && HomeViews.hasText(feed(a).getView(), "Lese 2025 abgeschlossen"), 10000);
        assertNotNull("feed page in the home pager", HomeViews.fragment(home, HomeFeedFragment.class));
        assertTrue(HomeViews.hasText(feed(home).getView(), "Lese 2025 abgeschlossen"));

        assertTrue(new LinkHandler().navigate((FragmentActivity) home, "ralsavia://openpaperlitfeed/1"));
        follow(home, a -> feedPage(a) != null, 10000);
        WebView page = HomeViews.view(feedPage(home).getView(), WebView.class, v -> true);
        // getLastLoadDataWithBaseURL returns what the page last passed to loadDataWithBaseURL, and
        // its data field is the HTML string.
        String html = Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Die neue Ausgabe ist da") && html.contains("Termine"));
    }

    private static RalsaviaFeedsWebFragment feedPage(Activity activity) {
        RalsaviaFeedsWebFragment page = HomeViews.fragment(activity, RalsaviaFeedsWebFragment.class);
        // A page without a view counts as absent, so the poll waits until its WebView can be
        // searched for.
        return page != null && page.getView() != null ? page : null;
    }

    private static FeedFragment feed(Activity activity) {
        return HomeViews.fragment(activity, FeedFragment.class);
    }
}

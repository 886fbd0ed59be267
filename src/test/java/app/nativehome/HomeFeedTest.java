package app.nativehome;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment;

import org.junit.Test;

/** Job 35: the home pager holds the feed page, which shows the channel's articles. */
public class HomeFeedTest extends AppTest {

    @Test
    public void homeFeedPageShowsArticles() throws Exception {
        Activity home = launch(null);
        follow(home, a -> feed(a) != null && feed(a).getView() != null
                && HomeViews.hasText(feed(a).getView(), "Lese 2025 abgeschlossen"), 10000);
        assertNotNull("feed page in the home pager", HomeViews.fragment(home, HomeFeedFragment.class));
        assertTrue(HomeViews.hasText(feed(home).getView(), "Lese 2025 abgeschlossen"));
    }

    private static FeedFragment feed(Activity activity) {
        return HomeViews.fragment(activity, FeedFragment.class);
    }
}

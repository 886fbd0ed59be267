package app.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.ArticleMediaFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment;

import org.junit.Test;

/**
 * Job 12: the side menu's magazine page loads its modules from the server; the featured article
 * of the latest issue shows with its media pages, and a tap on one, the issue not being owned,
 * offers the subscriptions.
 */
public class MagazineTest extends AppTest {

    @Test
    public void magazineShowsTheLatestIssuesFeaturedArticle() throws Exception {
        PPNativeHomeActivity home = (PPNativeHomeActivity) launch(null);
        home.toggleMenu();
        follow(home, a -> true, 500);
        home.getWindow().getDecorView().findViewWithTag("ralsavia://openmagazine").performClick();
        follow(home, a -> media(a) != null && media(a).getView() != null, 20000);

        View magazine = HomeViews.fragment(home, MagazineFlowFragment.class).getView();
        View featured = magazine.findViewById(R.id.module_featured_article);
        assertEquals(View.VISIBLE, featured.getVisibility());
        assertTrue(HomeViews.hasText(featured, "Jahresrückblick"));
        assertTrue(HomeViews.hasText(magazine.findViewById(R.id.module_last_issue), "Ausgabe 12/2025"));
        View media = media(home).getView();
        assertTrue(HomeViews.hasText(media, "Bilder zu Jahresrückblick"));

        media.performClick();
        follow(home, a -> HomeViews.fragment(a, PaywallDialogFragment.class) != null, 5000);
        assertNotNull(HomeViews.fragment(home, PaywallDialogFragment.class));
    }

    private static ArticleMediaFragment media(Activity activity) {
        return HomeViews.fragment(activity, ArticleMediaFragment.class);
    }
}

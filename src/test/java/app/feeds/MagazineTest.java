/*
 * Redeems a coupon at launch, opens the magazine page from the side menu, and waits for the
 * featured article's media fragment. It then checks the modules in turn: the featured article, the
 * last issues, and the interviews module with its "See all" list. Next come the paywall that a
 * media tap shows and the purchase offer that "Read the article" shows for the unowned issue.
 * Last, it follows a featured article's link and decodes the javascript: URL through which the
 * article page receives the content. The helpers buy, web and media return null until their views
 * exist, so they can be polled.
 */
package app.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.ArticleMediaFragment;
import com.ralsavia.paperlitsp.presentation.view.component.InterviewListFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment;
import com.ralsavia.reader.activity.PPHeaderActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.links.LinkHandler;
import app.purchase.SinglePurchasePaywallElement;

/**
 * The side menu's magazine page loads its modules from the server; the featured article
 * of the latest issue shows with its media pages, and a tap on one, the issue not being owned,
 * offers the subscriptions. The interviews module shows the interview of 12/2025, which a coupon
 * unlocked, and its "See all" lists it. A featured article's link opens its article page, which
 * is handed the article's content once loaded.
 */
public class MagazineTest extends AppTest {

    @Test
    public void magazineShowsTheLatestIssuesFeaturedArticle() throws Exception {
        PPNativeHomeActivity home = (PPNativeHomeActivity) launch("ralsavia://redeemcoupon/WEIN-2025");
        // The redemption must finish first, because the interviews module shows the 12/2025
        // interview only once the coupon has unlocked it.
        follow(home, a -> ShadowToast.showedToast("Coupon redeemed: 1 purchases unlocked."), 15000);
        home.toggleMenu();
        // The always-true condition only gives the menu up to half a second to open before its
        // item is looked up.
        follow(home, a -> true, 500);
        // The menu item is found by its tag, which is the link it opens, not by its label.
        home.getWindow().getDecorView().findViewWithTag("ralsavia://openmagazine").performClick();
        // The page counts as loaded once the featured article's media fragment has a view; the
        // module checks below rely on that.
        follow(home, a -> media(a) != null && media(a).getView() != null, 20000);

        View magazine = HomeViews.fragment(home, MagazineFlowFragment.class).getView();
        View featured = magazine.findViewById(R.id.module_featured_article);
        assertEquals(View.VISIBLE, featured.getVisibility());
        assertTrue(HomeViews.hasText(featured, "Jahresrückblick"));
        View lastIssues = magazine.findViewById(R.id.module_last_issue);
        assertTrue(HomeViews.hasText(lastIssues, "Ausgabe 12/2025"));
        // scrolled down to, the last issues show under their title
        lastIssues.requestRectangleOnScreen(new Rect(0, 0, lastIssues.getWidth(), lastIssues.getHeight()), true);
        shown(HomeViews.view(lastIssues, TextView.class, v -> "Last issues".contentEquals(v.getText())));
        View interviews = magazine.findViewById(R.id.module_best_interview);
        interviews.requestRectangleOnScreen(new Rect(0, 0, interviews.getWidth(), interviews.getHeight()), true);
        shown(HomeViews.view(interviews, TextView.class, v -> "Interviews".contentEquals(v.getText())));
        shown(HomeViews.view(interviews, TextView.class, v -> "Interview: Die Kellermeisterin".contentEquals(v.getText())));
        // "See all" opens InterviewListFragment, and its back icon closes it again, so the
        // magazine page is in front for the media checks.
        tap(interviews.findViewById(R.id.best_interview_read_all));
        follow(home, a -> HomeViews.fragment(a, InterviewListFragment.class) != null, 10000);
        View list = HomeViews.fragment(home, InterviewListFragment.class).getView();
        shown(HomeViews.view(list, TextView.class, v -> "Interview: Die Kellermeisterin".contentEquals(v.getText())));
        tap(list.findViewById(R.id.template6_best_interview_back_icon));
        follow(home, a -> HomeViews.fragment(a, InterviewListFragment.class) == null, 10000);
        View media = media(home).getView();
        assertTrue(HomeViews.hasText(media, "Bilder zu Jahresrückblick"));

        // The issue is not owned, so a tap on the media opens the paywall.
        media.performClick();
        follow(home, a -> HomeViews.fragment(a, PaywallDialogFragment.class) != null, 10000);
        assertNotNull(HomeViews.fragment(home, PaywallDialogFragment.class));

        // back closes it; "Read the article" offers the issue, not owned, for sale
        HomeViews.fragment(home, PaywallDialogFragment.class).getDialog().onBackPressed();
        follow(home, a -> HomeViews.fragment(a, PaywallDialogFragment.class) == null, 10000);
        // The offer awaited after this click must hold a SinglePurchasePaywallElement with a "Buy"
        // text, and it must name Ausgabe 01/2026, not the redeemed 12/2025 issue.
        magazine.findViewById(R.id.read_complete_article).performClick();
        follow(home, a -> buy(a) != null, 10000);
        assertNotNull("the paywall offers the issue to buy", buy(home));
        assertTrue("it names the issue", HomeViews.hasText(buy(home), "Ausgabe 01/2026"));

        assertTrue(new LinkHandler().navigate(home, "ralsavia://openfeaturedarticle/a1"));
        Activity page = follow(home, a -> a instanceof PPHeaderActivity && web(a) != null, 10000);
        // Counting every PPHeaderActivity started so far checks that the link starts its page
        // once, not twice.
        assertEquals("the link starts its page once", 1, started.stream().filter(a -> a instanceof PPHeaderActivity).count());
        WebView web = web(page);
        // Robolectric's WebView loads no page, so onPageFinished is called by hand with the last
        // loaded URL; the wait below then expects the app to hand over the article as a
        // javascript: URL.
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, Shadows.shadowOf(web).getLastLoadedUrl());
        follow(page, a -> String.valueOf(Shadows.shadowOf(web).getLastLoadedUrl()).startsWith("javascript:"), 10000);
        // javascript: loadArticleFromNative('...'): the content in Base64, its non-alphanumerics as JavaScript escapes
        String js = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue("the page is handed the article: " + js, js.startsWith("javascript:"));
        String base64 = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\'')))
                .replaceAll(m -> Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        // Decoding the Base64 text and reading the bytes as UTF-8 gives the article content, which
        // must contain "Riesling im Winter".
        String sent = new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("Riesling im Winter"));
    }

    private static View buy(Activity activity) {
        PaywallDialogFragment paywall = HomeViews.fragment(activity, PaywallDialogFragment.class);
        // A paywall without a view counts as absent, so the poll keeps waiting; otherwise the
        // method returns the first SinglePurchasePaywallElement that contains the text "Buy".
        return paywall == null || paywall.getView() == null ? null
                : HomeViews.view(paywall.getView(), SinglePurchasePaywallElement.class, v -> HomeViews.hasText(v, "Buy"));
    }

    private static WebView web(Activity activity) {
        // Returns the first WebView found in the window's view tree, or null if there is none yet.
        return HomeViews.view(activity.getWindow().getDecorView(), WebView.class, v -> true);
    }

    private static ArticleMediaFragment media(Activity activity) {
        return HomeViews.fragment(activity, ArticleMediaFragment.class);
    }
}

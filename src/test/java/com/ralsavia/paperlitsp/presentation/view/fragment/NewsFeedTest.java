/*
 * Opens feed channel 2 by link and waits until its fragment shows the article text. It then taps
 * the first row of the channel's list and checks that the details fragment repeats the title and
 * shows the category in its inner toolbar. The channel helper picks only the FeedFragment whose
 * arguments carry channel id 2, so another channel's fragment in the home is not taken for it.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;

import org.junit.Test;

/** A feed channel's link lists its articles; tapping one opens the article's details. */
public class NewsFeedTest extends AppTest {

    @Test
    public void channelListsArticlesAndOpensOne() throws Exception {
        Activity home = launch("ralsavia://openfeed/2");
        // The view null check keeps hasText from running while the fragment exists but its view
        // has not been created yet.
        follow(home, a -> channel(a) != null && channel(a).getView() != null
                && HomeViews.hasText(channel(a).getView(), "Coq au Riesling"), 10000);
        FeedFragment channel = channel(home);
        assertNotNull("channel opened", channel);
        assertTrue(HomeViews.hasText(channel.getView(), "Coq au Riesling"));

        RecyclerView list = channel.getView().findViewById(com.ralsavia.android.weinmagazinde.R.id.feed_listview);
        // The first laid-out row is the one tapped, and the details check below expects it to be
        // this article.
        View first = list.getChildAt(0);
        tap(first);
        follow(home, a -> HomeViews.fragment(a, FeedDetailsFragment.class) != null
                && HomeViews.fragment(a, FeedDetailsFragment.class).getView() != null, 10000);
        FeedDetailsFragment details = HomeViews.fragment(home, FeedDetailsFragment.class);
        assertNotNull("article opened", details);
        assertTrue(HomeViews.hasText(details.getView(), "Coq au Riesling"));
        assertEquals("Rezepte", shown(details.innerToolbarTitle).getText().toString());
    }

    private static FeedFragment channel(Activity activity) {
        // Fragments without arguments are skipped before getInt is called, since getArguments
        // returns null for them.
        return HomeViews.fragment(activity, FeedFragment.class,
                f -> f.getArguments() != null && f.getArguments().getInt("FeedFragment.channelId") == 2);
    }
}

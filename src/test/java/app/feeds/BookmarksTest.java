package app.feeds;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;

import org.junit.Test;

/** Job 16: the bookmarks link opens the home's bookmarks tab. */
public class BookmarksTest extends AppTest {

    @Test
    public void bookmarksLinkOpensBookmarks() throws Exception {
        Activity home = launch("ralsavia://openbookmarks");
        follow(home, a -> HomeViews.fragment(a, BookmarksFragment2.class) != null
                && HomeViews.fragment(a, BookmarksFragment2.class).getView() != null, 10000);
        BookmarksFragment2 bookmarks = HomeViews.fragment(home, BookmarksFragment2.class);
        assertNotNull("bookmarks opened", bookmarks);
        assertNotNull(bookmarks.getView());
    }
}

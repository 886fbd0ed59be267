/*
 * Launches the home under native graphics and waits for the loading overlay to be GONE. It checks
 * the pager adapter and that three publications are loaded, then taps the Publications tab and
 * waits until the empty-archive text is visible. Next it calls showPublicationSelection, finds the
 * picker by tag, and checks that its two category tabs replace the flat list. Finally it selects
 * the second loaded publication and waits until the home loader reports it. emptyArchive searches
 * the whole decor view for a shown text view with that exact text.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitsp.AppTest;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The publications the server lists reach the home screen (its loading overlay goes), the
 * publication picker lists them, and picking one makes it the home's publication. Texts have
 * their real sizes only with native graphics.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublicationSelectionTest extends AppTest {

    private static final String PICKER = "PublicationSelectionFragment.publicationSelectionView";

    @Test
    public void publicationsReachHomeAndPickerSelectsOne() throws Exception {
        Activity launched = launch(null);
        // The loading view turning GONE marks the end of the wait, and the activity that follow
        // returns is the one cast to the home.
        PPNativeHomeActivity home = (PPNativeHomeActivity) follow(launched,
                a -> a.findViewById(R.id.native_home_activity_loading_progress).getVisibility() == View.GONE, 15000);

        assertEquals(View.GONE, home.findViewById(R.id.native_home_activity_loading_progress).getVisibility());
        assertNotNull(home.getHomeViewPager().getAdapter());
        assertEquals(3, home.getHomeLoader().getCurrentPublications().size());

        // The newsstand's Publications tab shows the archive of downloaded issues, none yet.
        tap(HomeViews.view(home.getWindow().getDecorView(), TextView.class,
                v -> v.isShown() && "Publications".contentEquals(v.getText())));
        // getGlobalVisibleRect is true only when part of the text lies inside the visible window,
        // which isShown alone does not prove.
        follow(home, a -> emptyArchive(home) != null && emptyArchive(home).getGlobalVisibleRect(new Rect()), 10000);
        shown(emptyArchive(home));

        // The toolbar's publication item calls this.
        home.showPublicationSelection();
        follow(home, a -> home.getSupportFragmentManager().findFragmentByTag(PICKER) != null, 10000);
        PublicationSelectionFragment picker =
                (PublicationSelectionFragment) home.getSupportFragmentManager().findFragmentByTag(PICKER);
        assertNotNull(picker);
        // The server's two categories become the picker's tabs.
        ViewPager2 categories = picker.getView().findViewById(R.id.fragment_publications_categories_viewpager);
        assertEquals(2, categories.getAdapter().getItemCount());
        // The category tabs take the flat list's place.
        shown(categories);
        assertFalse(picker.publicationListView.isShown());

        // A tap on a publication in the list calls selectPublication with its model.
        Publication second = home.getHomeLoader().getCurrentPublications().getPublications().get(1);
        picker.selectPublication(new PublicationModel(second));
        // The wait compares with equals against the loader's current publication, so it ends once
        // the selection has reached the loader.
        follow(home, a -> second.equals(home.getHomeLoader().getPublication()), 10000);
        assertEquals("genuss", home.getHomeLoader().getPublication().getPublicationId());
    }

    private static TextView emptyArchive(Activity home) {
        return HomeViews.view(home.getWindow().getDecorView(), TextView.class,
                v -> v.isShown() && "No downloaded issues".contentEquals(v.getText()));
    }
}

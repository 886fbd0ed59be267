/*
 * Reads an issue, opens the archive through its link, and then drives the archive through the
 * toolbar options and the options of a row. A snapshot of the dialogs that are showing, taken
 * before the options are used, is the baseline. After each action the dialogs must return to
 * exactly that set, which shows that no menu or progress dialog stays open. `archive` picks the
 * instance that is on screen out of the two archive fragments, and every wait in the test refers
 * to that instance.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.reader.pdf.ReaderTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.stream.Collectors;

/**
 * A free issue read once is in the archive that the archive link opens, under the
 * archive's toolbar, whose options enter the selection; a deleted issue leaves the archive.
 */
public class ArchiveTest extends ReaderTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts have their real sizes
    public void archiveLinkOpensArchiveWithTheIssueRead() throws Exception {
        // Opening page 1 of the issue's reader marks it as read, which is what puts it into the
        // archive.
        assertNotNull("issue read", openReader("ralsavia://read/wein/2024-01/1", 1));

        Activity home = launch("ralsavia://openarchive");
        // The wait needs the visible archive with its progress bar gone and the issue title
        // present, so the assertions that follow do not run against a half-loaded list.
        follow(home, a -> archive(a) != null && archive(a).getView() != null
                && archive(a).getView().findViewById(R.id.pb_archivepanel_progressbar).getVisibility() == View.GONE
                && HomeViews.hasText(archive(a).getView(), "Ausgabe 01/2024"), 10000);
        ArchiveFragment archive = archive(home);
        assertNotNull("archive opened", archive);
        assertNotNull(HomeViews.fragment(home, ArchiveIssueSelectionFragmentTablet.class));
        assertEquals(View.GONE, archive.getView().findViewById(R.id.pb_archivepanel_progressbar).getVisibility());
        assertEquals(View.GONE, archive.getView().findViewById(R.id.empty_archive_message).getVisibility());
        assertTrue(HomeViews.hasText(archive.getView().findViewById(R.id.rv_last_read_issues), "Ausgabe 01/2024"));
        shown(HomeViews.view(archive.getView().findViewById(R.id.rv_last_read_issues), TextView.class,
                v -> "Ausgabe 01/2024".contentEquals(v.getText())));
        // The downloaded issues' grid, scrolled to the row's title: it reads on one line.
        RecyclerView downloaded = archive.getView().findViewById(R.id.rv_archivepanel_issues);
        TextView title = HomeViews.view(downloaded, TextView.class, v -> "Ausgabe 01/2024".contentEquals(v.getText()));
        // Both arrays receive x at index 0 and y at index 1, in screen coordinates.
        int[] at = new int[2], list = new int[2];
        title.getLocationOnScreen(at);
        downloaded.getLocationOnScreen(list);
        // Scrolls by the title's distance below the grid's top. For example, a title at y 900 in a
        // grid at y 300 scrolls by 600, which brings the title to the top edge.
        downloaded.scrollBy(0, at[1] - list[1]);
        // Lets the scroll's layout pass run before the title's size is measured.
        ShadowLooper.idleMainLooper();
        assertEquals(1, shown(title).getLineCount());
        Rect seen = new Rect();
        title.getGlobalVisibleRect(seen);
        // If the visible rectangle is as tall as the view, no part of the title is clipped.
        assertEquals("the title is seen whole", title.getHeight(), seen.height());

        // The first level's toolbar holds the archive's options: "Delete all" enters the selection.
        List<Dialog> over = showing(); // the new user's onboarding and startup page, over the home
        View toolbar = home.findViewById(R.id.native_home_activity_toolbar_first_level);
        tap(HomeViews.view(toolbar, ActionMenuItemView.class, v -> v.getItemData().getItemId() == R.id.archive_options));
        follow(home, a -> inWindows(View.class, v -> v.getId() == R.id.archive_options_trash_text) != null, 5000);
        tap(inWindows(View.class, v -> v.getId() == R.id.archive_options_trash_text));
        // Waits until the options dialog has closed and only the dialogs from the baseline remain.
        follow(home, a -> showing().equals(over), 5000);
        assertEquals("no dialog left", over, showing());
        shown(archive.getView().findViewById(R.id.btn_archive_delete_selection));
        // Cancelling leaves selection mode, so the row options can be used next.
        tap(archive.getView().findViewById(R.id.btn_archive_delete_cancel));

        // Row options, Delete, confirmed: the archive is empty and no "Please wait…" is left.
        follow(home, a -> downloaded.getChildAt(0).findViewById(R.id.issue_list_element_options).isShown(), 5000);
        tap(downloaded.getChildAt(0).findViewById(R.id.issue_list_element_options));
        follow(home, a -> inWindows(View.class, v -> v.getId() == R.id.archive_item_options_trash_text) != null, 5000);
        tap(inWindows(View.class, v -> v.getId() == R.id.archive_item_options_trash_text));
        follow(home, a -> inWindows(View.class, v -> v.getId() == R.id.archive_delete_confirm) != null, 5000);
        tap(inWindows(View.class, v -> v.getId() == R.id.archive_delete_confirm));
        // Both conditions must hold together, so a leftover wait dialog keeps the test waiting
        // even when the empty message is already shown.
        follow(home, a -> archive.getView().findViewById(R.id.empty_archive_message).isShown() && showing().equals(over), 10000);
        assertEquals("no dialog left", over, showing());
        shown(archive.getView().findViewById(R.id.empty_archive_message));
    }

    private static List<Dialog> showing() {
        // Robolectric records every dialog that was ever shown, so only those still showing are
        // kept.
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).collect(Collectors.toList());
    }

    /** The archive on screen (the newsstand's Publications tab holds one too, out of sight). */
    private static ArchiveFragment archive(Activity activity) {
        // Picks the archive fragment whose view has some part on screen.
        return HomeViews.fragment(activity, ArchiveFragment.class,
                f -> f.getView() != null && f.getView().getGlobalVisibleRect(new Rect()));
    }
}

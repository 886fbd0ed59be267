/*
 * Drives the reader's page tools the way a user does, under Robolectric. A coupon link is
 * launched, and openOwnedIssue waits for the redemption and opens the owned issue. tool then opens
 * a tool fragment through the toolbar's popup, and drag sends a touch gesture to that fragment's
 * overlay and returns the dialog it shows. tool must come before drag, because drag reads the
 * overlay from the tool's fragment view. Results are checked in the issue's stored page items,
 * after a fresh reader is opened, and on the system clipboard.
 */
package com.ralsavia.readers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.ShadowPdfRenderer;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.ReaderTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import app.issue.cache.PageAnnotation;

/**
 * The reader's page tools (note, highlight, text selection) work on the page's PDF text,
 * and the notes and highlights a user adds are there again when the issue is opened again. The
 * tools open from the toolbar's notes button and the popup it shows; the popup offers them only
 * outside a preview, and the stand-in's free issue counts as one (its IssueModel takes preview
 * from "not for sale"), so the tests read the issue a coupon gives, opened from its details.
 */
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class AnnotationsTest extends ReaderTest {

    // Launched by both tests; redeeming its coupon unlocks one purchase, and openOwnedIssue waits
    // for the toast that reports it before reading.
    private static final String LINK = "ralsavia://redeemcoupon/WEIN-2025";

    /** A drag (or a tap, when from and to are the same) on the tool's overlay over the page. */
    private Dialog drag(PPPdfReaderActivity reader, Fragment tool, float x1, float y1, float x2, float y2) throws Exception {
        ViewGroup root = (ViewGroup) tool.getView();
        // The overlay is taken to be the root's last child, the one drawn over the rest, so a view
        // added after it would get the touches instead.
        View overlay = root.getChildAt(root.getChildCount() - 1);
        // The dialog showing before the gesture, kept so that a dialog the gesture opens can be
        // told apart from it by identity.
        Dialog before = ShadowDialog.getLatestDialog();
        // The three events share one down time and are 10 ms apart; when the from and to points
        // are equal the move goes nowhere, which makes the gesture a tap.
        long t = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
        // Gives the app up to 10 s to show a new dialog after the gesture.
        follow(reader, a -> ShadowDialog.getLatestDialog() != before, 10000);
        Dialog shown = ShadowDialog.getLatestDialog();
        // Null when no new dialog appeared or it is no longer showing; callers that then read
        // views from the dialog need it to be non-null.
        return shown != before && shown.isShowing() ? shown : null;
    }

    /**
     * Opens a page tool as its user does: the toolbar's notes button shows the tools' popup (a
     * tool still open is closed by the first tap), whose button opens the tool; returns the tool's
     * fragment once the reader has put the page's part in its text engine.
     */
    private Fragment tool(PPPdfReaderActivity reader, int button, int id) throws Exception {
        // The popup's button counts only while it is actually shown, so the button of a hidden
        // popup is not taken.
        Predicate<View> inPopup = v -> v.getId() == button && v.isShown();
        // At most two taps on the notes button: an open tool takes the first tap to close, and the
        // next tap shows the popup; the loop stops as soon as the button shows.
        for (int tap = 0; tap < 2 && inWindows(View.class, inPopup) == null; tap++) {
            tapToolbar(reader, "Notizen");
            follow(reader, a -> inWindows(View.class, inPopup) != null, 10000);
        }
        inWindows(View.class, inPopup).performClick();
        // The gesture that follows needs the page's text, so this wait of up to 10 s comes before
        // the fragment is returned.
        follow(reader, a -> !reader.getNotes().isDocReleased(), 10000);
        // Looked up by the container id the tool is shown in; null if no fragment is there.
        return reader.getSupportFragmentManager().findFragmentById(id);
    }

    /** The issue the coupon gives, opened from its details at the page it was left on. */
    private PPPdfReaderActivity openOwnedIssue(Activity home, int page) throws Exception {
        // Waits up to 15 s for the toast reporting one unlocked purchase, so the issue is read
        // only after the coupon has taken effect.
        follow(home, a -> ShadowToast.showedToast("Coupon redeemed: 1 purchases unlocked."), 15000);
        return readFromDetails(home, page);
    }

    @Test
    public void noteAndHighlightAreShownWhenTheIssueIsOpenedAgain() throws Exception {
        PPPdfReaderActivity reader = openOwnedIssue(launch(LINK), 1);

        // A tap at (200, 300) with the note tool opens the note dialog.
        Dialog dialog = drag(reader, tool(reader, R.id.noteButton, R.id.note), 200, 300, 200, 300);
        assertNotNull("note dialog", dialog.findViewById(R.id.noteText));
        ((EditText) shown(dialog.findViewById(R.id.noteText))).setText("Guter Jahrgang");
        tap(dialog.findViewById(R.id.saveButton));

        // over the page's two text lines
        drag(reader, tool(reader, R.id.highlightButton, R.id.highlight), 5, 20, 300, 60);

        // The first reader is finished and the issue is opened anew from the newsstand link, so
        // the items read below come from what was kept, not from the first reader.
        reader.finish();
        PPPdfReaderActivity again = readFromDetails(launch("ralsavia://opennewsstand"), 1);
        List<String> shown = new ArrayList<>();
        for (PageAnnotation item : again.getIssue().getPage(1).getItems()) {
            // Each item reads as its category, followed by a space and its media URL when it has
            // one, e.g. "note PPNOTE:Guter Jahrgang".
            shown.add(item.getCategory() + (item.getMediaUrl() != null ? " " + item.getMediaUrl() : ""));
        }
        assertTrue(shown.toString(), shown.contains("note PPNOTE:Guter Jahrgang"));
        // One highlight for each of the text lines crossed by the drag from (5, 20) to (300, 60),
        // hence two; on failure the message prints the whole list.
        assertEquals(shown.toString(), 2, shown.stream().filter("highlight"::equals).count());
    }

    @Test
    public void selectedTextIsCopied() throws Exception {
        PPPdfReaderActivity reader = openOwnedIssue(launch(LINK), 1);

        // A drag from (5, 10) to (300, 18) covers a narrow band that takes only the line expected
        // on the clipboard below.
        Dialog dialog = drag(reader, tool(reader, R.id.selectionButton, R.id.selection), 5, 10, 300, 18);
        assertNotNull("selection dialog", dialog.findViewById(R.id.copyButton));
        dialog.findViewById(R.id.copyButton).performClick();

        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the clip that the copy button put on the system clipboard.
        assertEquals("Weinmagazin 12/2025", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}

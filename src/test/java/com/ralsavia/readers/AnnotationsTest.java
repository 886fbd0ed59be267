package com.ralsavia.readers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

import java.util.ArrayList;
import java.util.List;

import app.issue.cache.PageAnnotation;
import app.reader.ReaderPanelController;

/**
 * Job 23: the reader's page tools (note, highlight, text selection) work on the page's PDF text,
 * and the notes and highlights a user adds are there again when the issue is opened again. The
 * tools are opened through the reader's panel controller, as its popup buttons do: the popup
 * offers them only outside a preview, and the stand-in's free issue counts as one (its IssueModel
 * takes preview from "not for sale").
 */
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class AnnotationsTest extends ReaderTest {

    private static final String LINK = "ralsavia://read/wein/2024-01/3";

    /** A drag (or a tap, when from and to are the same) on the tool's overlay over the page. */
    private Dialog drag(PPPdfReaderActivity reader, Fragment tool, float x1, float y1, float x2, float y2) throws Exception {
        ViewGroup root = (ViewGroup) tool.getView();
        View overlay = root.getChildAt(root.getChildCount() - 1);
        Dialog before = ShadowDialog.getLatestDialog();
        long t = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
        follow(reader, a -> ShadowDialog.getLatestDialog() != before, 2000);
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown != before && shown.isShowing() ? shown : null;
    }

    /** The tool's fragment, once the reader has put the page's part in its text engine (as the tool opened). */
    private Fragment tool(PPPdfReaderActivity reader, int id) throws Exception {
        follow(reader, a -> !reader.getNotes().isDocReleased(), 5000);
        return reader.getSupportFragmentManager().findFragmentById(id);
    }

    @Test
    public void noteAndHighlightAreShownWhenTheIssueIsOpenedAgain() throws Exception {
        PPPdfReaderActivity reader = openReader(LINK, 3);
        ReaderPanelController panels = (ReaderPanelController) reader.getSearchIndex();

        panels.toggleNote();
        Dialog dialog = drag(reader, tool(reader, R.id.note), 200, 300, 200, 300);
        assertNotNull("note dialog", dialog.findViewById(R.id.noteText));
        ((EditText) dialog.findViewById(R.id.noteText)).setText("Guter Jahrgang");
        dialog.findViewById(R.id.saveButton).performClick();

        panels.toggleHighlightAdd();
        // over the page's two text lines
        drag(reader, tool(reader, R.id.highlight), 5, 20, 300, 60);

        PPPdfReaderActivity again = openReader(LINK, 3);
        List<String> shown = new ArrayList<>();
        for (PageAnnotation item : again.getIssue().getPage(3).getItems()) {
            shown.add(item.getCategory() + (item.getMediaUrl() != null ? " " + item.getMediaUrl() : ""));
        }
        assertTrue(shown.toString(), shown.contains("note PPNOTE:Guter Jahrgang"));
        assertEquals(shown.toString(), 2, shown.stream().filter("highlight"::equals).count());
    }

    @Test
    public void selectedTextIsCopied() throws Exception {
        PPPdfReaderActivity reader = openReader(LINK, 3);
        ((ReaderPanelController) reader.getSearchIndex()).toggleSelection();

        Dialog dialog = drag(reader, tool(reader, R.id.selection), 5, 10, 300, 18);
        assertNotNull("selection dialog", dialog.findViewById(R.id.copyButton));
        dialog.findViewById(R.id.copyButton).performClick();

        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Winzerportrait: Riesling", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}

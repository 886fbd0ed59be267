/*
 * Drives one reading session in the PDF reader, with the project's shadow standing in for
 * Android's PDF renderer. It opens the free issue at page 3 and taps to bring up the scrubber. It
 * then opens the thumbnail grid and jumps to page 5, and finally opens the contents and jumps to
 * page 4 through the third entry. Each step waits for the views it needs before asserting, so the
 * checks run on laid-out children. One helper counts the grid cells that hold a bitmap; the other
 * finds the shown contents list in any window.
 */
package com.ralsavia.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.HomeViews;
import com.ralsavia.paperlitsp.ShadowPdfRenderer;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * A tapped read link checks access, downloads the free issue and opens the PDF reader
 * at the page; a tap on the page shows the toolbar and the page scrubber, and the toolbar's
 * buttons open the pages' thumbnails (each page's picture) and the contents, whose entries take
 * the reader to their page.
 */
public class ReadIssueTest extends ReaderTest {

    // the read issue reaches the archive: on a mobile network its page pictures are drawn from its PDF
    @Test
    @Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
    public void readLinkOpensFreeIssueAtPage() throws Exception {
        PPPdfReaderActivity reader = openReader("ralsavia://read/wein/2024-01/3", 3);

        assertNotNull(reader);
        assertEquals(3, reader.getCurrentPage());

        tapPage(reader);
        follow(reader, a -> reader.findViewById(R.id.scrubber).isShown(), 10000);
        shown(reader.findViewById(R.id.scrubber));
        // The scrubber reads current page over page count: page 3 of the issue's 6 pages.
        assertTrue(HomeViews.hasText(reader.findViewById(R.id.scrubber), "3 / 6"));

        // thumbnails: a blank cell, then one per page; a tapped thumbnail opens its page
        tapToolbar(reader, "Seiten");
        GridView grid = reader.findViewById(R.id.pageGrid);
        // 7 children: the blank cell plus one per page of the 6-page issue.
        follow(reader, a -> grid.isShown() && grid.getChildCount() == 7, 10000);
        shown(grid);
        View sections = shown(reader.findViewById(R.id.sectionGallery));
        // The first cell's top, which is the grid's top plus the cell's offset inside it, is
        // compared with the bottom of the sections' strip.
        assertTrue("the sections' strip covers no thumbnail", grid.getTop() + grid.getChildAt(0).getTop() >= sections.getBottom());
        assertEquals(7, grid.getChildCount());
        follow(reader, a -> pictures(grid) == 6, 15000);
        assertEquals("each page's cell shows its picture", 6, pictures(grid));
        // Cell 0 is blank, so cell 5 is page 5; it is clicked with position 5 and id 5.
        grid.performItemClick(shown(grid.getChildAt(5)), 5, 5);
        follow(reader, a -> reader.getCurrentPage() == 5, 10000);
        assertEquals(5, reader.getCurrentPage());

        // contents: the issue's three entries, each row shown; a tapped entry opens its page
        tapToolbar(reader, "Inhalt");
        follow(reader, a -> contents() != null && contents().getChildCount() == 3, 10000);
        RecyclerView contents = contents();
        assertNotNull("the contents show", contents);
        assertEquals(3, contents.getChildCount());
        // The third row, at index 2, is the entry whose title is checked and which leads to page
        // 4.
        View entry = contents.getChildAt(2);
        // A positive height shows the row was laid out, not only bound.
        assertTrue(entry.getHeight() > 0);
        assertEquals("VERKOSTUNG UND NOTIZEN",
                ((TextView) entry.findViewById(R.id.toc_list_element_title_right)).getText().toString());
        entry.performClick();
        follow(reader, a -> reader.getCurrentPage() == 4, 10000);
        assertEquals(4, reader.getCurrentPage());
    }

    /** The grid's cells whose image shows a picture (the blank cell has none). */
    private static int pictures(GridView grid) {
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView image = (ImageView) ((ViewGroup) grid.getChildAt(i)).getChildAt(0);
            // Only a shown image holding a BitmapDrawable counts, so a grid with every picture
            // drawn counts 6 out of its 7 cells.
            if (image.isShown() && image.getDrawable() instanceof BitmapDrawable) shown++;
        }
        return shown;
    }

    private static RecyclerView contents() {
        // Every window is searched, popups included, and null is returned until the list is shown,
        // which keeps the waits above polling.
        return inWindows(RecyclerView.class, list -> list.getId() == R.id.fragment_issue_table_of_contents_list && list.isShown());
    }
}

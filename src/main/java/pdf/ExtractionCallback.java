/*
 * A single-method callback that receives the extracted text, its boxes and the page index
 * together, in one call.
 */
package pdf;

import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Receives the text found under a selection of a PDF page, the boxes of that text in page
 * coordinates, and the page index in the document.
 */
public interface ExtractionCallback {

    void onResult(String text, ArrayList<Rect> rects, int page);
}

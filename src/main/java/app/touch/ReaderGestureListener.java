/*
 * A gesture listener that keeps every default SimpleOnGestureListener callback; the constructor
 * argument is not kept.
 */
package app.touch;

import android.view.GestureDetector;

import com.ralsavia.reader.pdf.PPReaderView;

public class ReaderGestureListener extends GestureDetector.SimpleOnGestureListener {

    public ReaderGestureListener(PPReaderView readerView) {
        super();
    }
}

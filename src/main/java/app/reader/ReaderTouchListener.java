/*
 * Every touch feeds one gesture detector, whose confirmed single tap opens a PDF link or toggles
 * the bars. The page container is looked up from the root view on each touch, and touches on other
 * views are dispatched to it as well.
 */
package app.reader;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.pdf.PPReaderView;

/**
 * Touch listener of the reader's touch areas and page container: a single tap opens the link of
 * a PDF page there (PPReaderView.openAnnotationAt), elsewhere it shows or hides the bars and panels
 * (ReaderPanelController.toggleBars). Touches on a touch area laid over the pages
 * go on to the page container, so the pages still drag and zoom under it.
 */
public class ReaderTouchListener implements View.OnTouchListener {

    private final ReaderPanelController controller;
    private final GestureDetector detector;
    private boolean forwarding;
    private View pages;

    public ReaderTouchListener(Context context, ReaderPanelController controller) {
        this.controller = controller;
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!(pages instanceof PPReaderView && ((PPReaderView) pages).openAnnotationAt(e.getX(), e.getY()))) {
                    ReaderTouchListener.this.controller.toggleBars();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (forwarding) {
            // an event this listener passed on to the page container: already seen
            return false;
        }
        pages = v.getRootView().findViewById(R.id.readerView);
        // The detector sees each touch once, before the view check, so taps on the page container
        // and on touch areas are handled alike.
        detector.onTouchEvent(event);
        if (v.getId() == R.id.readerView) {
            // the page container handles its own drags and zooms
            return false;
        }
        if (pages != null && pages != v) {
            // Set around the dispatch because the page container may route the event back into
            // this listener; that nested call then returns false at once.
            forwarding = true;
            try {
                pages.dispatchTouchEvent(event);
            } finally {
                forwarding = false;
            }
        }
        // Consumed here, so the touch area's own onTouchEvent does not run.
        return true;
    }
}

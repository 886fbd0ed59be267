/*
 * Translates raw touch events into reader view actions. One finger drags the page content, two
 * fingers pinch-zoom around their center, and lifting the finger snaps to a page or settles the
 * zoomed offset. All gesture state (start point, start offset, pinch span and zoom, drag locks)
 * lives in the PPReaderView, and this handler reads and writes it on each event. A drag is
 * measured from the first touch point, and the pinch branch runs only after ACTION_POINTER_DOWN
 * has recorded a non-zero start span.
 */
package app.touch;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.PPReaderView;

import gestures.TouchHandler;

public class ReaderTouchListener implements TouchHandler {
    private final PPReaderView readerView;
    /**
     * Floor for measured pinch spans, which keeps the divisor of the zoom ratio from falling below
     * 20.
     */
    private final int threshold = 20; // minimum pinch span

    public ReaderTouchListener(PPReaderView readerView) {
        this.readerView = readerView;
    }

    @Override
    public void onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int action = (ev.getAction() & MotionEvent.ACTION_MASK);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                readerView.setTouchStart(x, y);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third finger leaves the recorded start
                // span and start zoom unchanged.
                if (ev.getPointerCount() == 2) {
                    readerView.setOnTouchPinchingStartSpan(Math.max(threshold, readerView.getPinchSpan(ev)));
                    readerView.setOnTouchPinchingStartZoom(readerView.getZoom());
                    readerView.setOnTouchPinchingStarted(true);
                }
                break;

            case MotionEvent.ACTION_UP:
                readerView.setTouchActive(false);

                if (!(readerView.isZoomed() || readerView.isPinching())) {
                    readerView.snapToPage(true);
                } else {
                    readerView.animateToOffset(readerView.getOffset(), false, true, 200);
                }

                // ACTION_MOVE treats a (0, 0) start point as unset, so the next move records a
                // fresh start.
                readerView.setTouchStart(0, 0);

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A zero start span turns off the zoom branch in ACTION_MOVE until another second
                // finger goes down.
                readerView.setOnTouchPinchingStartSpan(0);
                readerView.setOnTouchPinchingStartZoom(0);
                readerView.onPinchEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                PointF onTouchFirstTouchPoint = readerView.getTouchStart();

                if (onTouchFirstTouchPoint.x == 0.0F && onTouchFirstTouchPoint.y == 0.0F) {
                    readerView.setTouchStart(x, y);
                }

                // onTouchPinchingStartSpan > 0 ==> two finger touch event
                if (ev.getPointerCount() == 2 && readerView.getOnTouchPinchingStartSpan() > 0) {
                    // touch gesture: zoom
                    PointF centerPoint = readerView.getPinchCenter(ev);

                    float currSpan = Math.max((float) threshold, readerView.getPinchSpan(ev));
                    // Zoom scales with the span ratio. With a start span of 100, a start zoom of
                    // 1.0 and a current span of 150, the new zoom is 1.5; a current span of 10 is
                    // raised to 20 and gives 0.2.
                    float newZoom = (currSpan / readerView.getOnTouchPinchingStartSpan()) * readerView.getOnTouchPinchingStartZoom();

                    readerView.zoomTo(newZoom, centerPoint);
                } else {
                    // touch gesture: scroll/move
                    if (!readerView.isPinching()) {
                        float moveX = x - onTouchFirstTouchPoint.x;
                        float moveY = y - onTouchFirstTouchPoint.y;

                        float absMoveX = Math.abs(moveX);
                        float absMoveY = Math.abs(moveY);

                        boolean verticallyLocked = readerView.isDragLockedVertically();
                        boolean horizontallyLocked = readerView.isDragLockedHorizontally();

                        // Axis locking works like this. With no lock set, a move of more than 30
                        // px on one axis that is also more than half the move on the other axis
                        // locks that axis. For example, dx 40 and dy 60 lock horizontally, since
                        // 40 > 30 and 40 > 30. An existing lock is kept, and while both axes stay
                        // at 30 px or less neither component is zeroed.
                        if (!horizontallyLocked && absMoveX > 30.0F && absMoveX > absMoveY * 0.5 && !verticallyLocked) {
                            // horizontal scroll
                            readerView.setOnTouchDragLockedHorizontally(true);
                            readerView.setOnTouchDragLockedVertically(false);
                            moveY = 0;
                        } else if (verticallyLocked && !horizontallyLocked) {
                            // vertical forced scroll
                            readerView.setOnTouchDragLockedHorizontally(false);
                            readerView.setOnTouchDragLockedVertically(true);
                            moveX = 0;
                        } else if (!verticallyLocked && absMoveY > 30.0F && absMoveY > absMoveX * 0.5 && !horizontallyLocked) {
                            // vertical scroll
                            readerView.setOnTouchDragLockedHorizontally(false);
                            readerView.setOnTouchDragLockedVertically(true);
                            moveX = 0;
                        } else if (horizontallyLocked) {
                            // horizontal forced scroll
                            readerView.setOnTouchDragLockedHorizontally(true);
                            readerView.setOnTouchDragLockedVertically(false);
                            moveY = 0;
                        }

                        // move page content view
                        PointF onTouchStartOffset = readerView.getStartOffset();
                        // The new offset is the start offset plus the total movement since the
                        // first touch, not a step from the previous event; the view's context must
                        // be a PPPdfReaderActivity for the cast that follows.
                        PointF offset = new PointF(onTouchStartOffset.x + moveX, onTouchStartOffset.y + moveY);

                        ((PPPdfReaderActivity) readerView.getContext()).onLayoutDone();

                        readerView.setContentOffset(offset, true);
                        readerView.onContentMoved();
                    }
                }
                break;
            // other: could be ACTION_HOVER_MOVE or ACTION_OUTSIDE ...
            default:
                // Any other action, ACTION_CANCEL included, is only logged, and locks and the
                // start point stay as they were.
                Log.e("Ralsavia", "PPGallery.onTouchEvent - action: " + action);
                break;
        }
    }
}

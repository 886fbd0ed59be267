/*
 * Starts the app, then hosts a DrawingView in a bare Robolectric activity and gives it a 400x200
 * red bitmap laid out at 200x100. A touch is dragged along the view's middle row, and the rendered
 * pixels on and around the stroke are compared. Native graphics mode makes pixels readable, and
 * screen renders over white, so erased parts read as white and untouched ones as red.
 */
package app.viewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import com.ralsavia.paperlitsp.AppTest;

/**
 * Drawing: nothing in the app creates a DrawingView (no layout or code names it), so, once
 * the app has started, an activity hosts one as a screen would. A finger drawn across the picture
 * rubs it away along the stroke; the touches, in view coordinates, land on the picture's own pixels
 * (shown at half size).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingViewTest extends AppTest {

    /**
     * Draws the view at its laid-out size over a white background, so any pixel the view leaves
     * transparent reads back as white.
     */
    private static Bitmap screen(DrawingView view) {
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        shown.eraseColor(Color.WHITE);
        view.draw(new Canvas(shown));
        return shown;
    }

    @Test
    public void strokeErasesThePictureUnderTheFinger() throws Exception {
        launch(null);
        Activity activity = Robolectric.setupActivity(Activity.class);
        DrawingView view = new DrawingView(activity);
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        view.setImageBitmap(picture);
        // The 200x100 layout is half the bitmap in each direction, so view point (80,50) shows
        // picture pixel (160,100).
        activity.setContentView(view, new ViewGroup.LayoutParams(200, 100));
        // Idling the main looper runs layout, so the view has its size before screen reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, screen(view).getPixel(80, 50));

        // Touches are dispatched to the activity in window coordinates, so the view's offset in
        // the window is added to each x and y.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Arguments are evaluated left to right, so each event's down time is the previous event's
        // time and its event time is 10 ms later. The first event goes from t to t+10.
        long t = SystemClock.uptimeMillis();
        // The stroke runs along view row 50 from x 20 to 140, and the up event repeats the last
        // point so it adds no length.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 140}, {MotionEvent.ACTION_UP, 140}};
        for (int[] m : moves) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, m[0], at[0] + m[1], at[1] + 50, 0));
        }

        Bitmap shown = screen(view);
        // (80,50) and (25,50) lie on the stroke. (80,10) is 40 px above it and (180,50) is 40 px
        // past its end, so the erased band must stay narrower than that.
        assertEquals("under the stroke", Color.WHITE, shown.getPixel(80, 50));
        assertEquals("where it began", Color.WHITE, shown.getPixel(25, 50));
        assertEquals("above the stroke", Color.RED, shown.getPixel(80, 10));
        assertEquals("past its end", Color.RED, shown.getPixel(180, 50));
    }
}

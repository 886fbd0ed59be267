/*
 * Eraser image view. setImageBitmap makes a mutable ARGB copy and wraps it in a Canvas. Touches
 * are scaled from view to bitmap pixels and built into a smoothed path. The path is drawn with a
 * CLEAR transfer mode, so the strokes turn pixels transparent. setImageBitmap must run before the
 * first draw or touch, because both use the canvas and the bitmap.
 */
package app.viewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

public class DrawingView extends AppCompatImageView {
    /**
     * Wraps the mutable copy shown by the view, so strokes committed here change the displayed
     * image.
     */
    private Canvas canvas;
    private Bitmap bitmap;

    //paint
    private final Paint paint = new Paint();

    //path
    private final Path path = new Path();
    /**
     * Last accepted point, in bitmap pixels.
     */
    private float lastX;
    private float lastY;

    //values for scaling position
    private float scaleFactorX = 0F;
    /**
     * Both factors stay 0 until the first onDraw, when the view has a laid-out size.
     */
    private float scaleFactorY = 0F;

    public DrawingView(Context context) {
        super(context);
        initPaint();
    }

    /**
     * Example: a 2000-pixel-wide bitmap in a 1000-pixel-wide view gives 2, so a touch at x 150
     * maps to bitmap x 300.
     */
    private void updateScale() {
        scaleFactorX = (float) this.bitmap.getWidth() / (float) this.getWidth();
        scaleFactorY = (float) this.bitmap.getHeight() / (float) this.getHeight();
    }

    private void initPaint() {
        // CLEAR writes fully transparent pixels whatever the paint color, so the 60-pixel stroke,
        // measured in bitmap pixels, erases.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(60f);
    }

    @SuppressLint("NewApi")
    private void enableAlpha() {
        // Without the alpha flag, the cleared pixels would not be treated as transparent.
        this.bitmap.setHasAlpha(true);
    }

    private void extendPath(float x, float y) {
        final float dx = Math.abs(x - lastX);
        final float dy = Math.abs(y - lastY);

        // Moves under 4 pixels on both axes are ignored. Example: last (10,10) and new (20,12)
        // give dx 10, adding a curve with control (10,10) and end (15,11), the midpoint.
        if (dx >= 4 || dy >= 4) {
            this.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }

    private void startPath(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    private void endPath() {
        // Extends the curve, which stops at a midpoint, to the last sampled point before the
        // stroke is committed.
        path.lineTo(lastX, lastY);
        //draw the finished path into the bitmap canvas
        canvas.drawPath(path, paint);
        path.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero factor means the scale has not been computed yet.
        if (scaleFactorX == 0F) {
            updateScale();
        }

        //this path is draw for user view current path
        this.canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keep the parent from intercepting the touch events while drawing
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        //current coordinate in canvas
        float x = event.getX() * scaleFactorX;
        float y = event.getY() * scaleFactorY;
        // Only down, move and up are handled; after a cancel, the unfinished path stays until the
        // next down resets it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startPath(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                extendPath(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                endPath();
                invalidate();
                break;
        }
        // Every event is consumed, so the view receives the whole gesture.
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        // Canvas needs a mutable bitmap, so a mutable ARGB_8888 copy is drawn on. The original is
        // recycled, so the caller must not use it afterwards.
        this.bitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
        enableAlpha();
        super.setImageBitmap(this.bitmap);
        this.canvas = new Canvas(this.bitmap);
        bmp.recycle();
    }
}

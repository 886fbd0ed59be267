/*
 * Clips the normal image drawing to an oval held in clipPath: onSizeChanged rebuilds the oval for
 * the view's new bounds, and onDraw applies it around the superclass drawing.
 */
package com.ralsavia.reader.view.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view drawn inside an oval (a circle when square), as used for avatars.
 */
public class RoundedImageView extends AppCompatImageView {

    private final Path clipPath = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset first; without it the new oval would be added beside the old one after every
        // resize.
        clipPath.reset();
        // The oval fills the whole view: 100x100 gives a circle, and 200x100 gives an ellipse
        // twice as wide as it is tall.
        clipPath.addOval(0, 0, w, h, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and then restoring to this count keeps the clip limited to this view's own
        // drawing.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}

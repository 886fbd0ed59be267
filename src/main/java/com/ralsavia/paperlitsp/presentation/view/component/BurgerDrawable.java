/*
 * Draws three strokes whose geometry is interpolated by one progress value from 0 to 1. start runs
 * a ValueAnimator from the current progress to the target chosen by setMode and redraws on each
 * frame, so reversing mid-animation continues from the current shape instead of jumping. Stroke
 * width comes from the Style in dp, and the icon is 24dp square when no bounds are set.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Toolbar navigation icon that morphs between the three-line menu ("burger") and a back arrow.
 * setMode picks the shape to go to, start animates there.
 */
public class BurgerDrawable extends Drawable {

    /** Line thickness of the icon. */
    public enum Style {
        /**
         * Stroke width in dp, multiplied by density in the constructor: THIN at density 3 gives
         * 6px.
         */
        THIN(2f), REGULAR(3f), EXTRA_THIN(1f);

        private final float strokeDp;

        Style(float strokeDp) {
            this.strokeDp = strokeDp;
        }
    }

    /** The shape the icon shows or goes to. */
    public enum Mode {
        BURGER, ARROW
    }

    private static final int SIZE_DP = 24;
    /**
     * Animation length in milliseconds.
     */
    private static final int DURATION = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int size;
    private Mode mode = Mode.BURGER;
    /** 0 is the burger, 1 the arrow. */
    private float progress;
    private ValueAnimator animator;
    private Animator.AnimatorListener animatorListener;

    public BurgerDrawable(Context context, int color, Style style) {
        density = context.getResources().getDisplayMetrics().density;
        // 24dp in pixels, truncated: at density 1.5 this is 36.
        size = (int) (SIZE_DP * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(style.strokeDp * density);
        paint.setColor(color);
    }

    /**
     * Only records the target; nothing moves until start is called.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Attached to the next animator that start creates, not to one already running.
     */
    public void setAnimatorListener(Animator.AnimatorListener listener) {
        this.animatorListener = listener;
    }

    public void setIconColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /** Animates from the current shape to the one set by setMode. */
    public void start() {
        // A running animation is cancelled so two animators never write progress at once; a
        // listener on the old animator hears its cancel and end.
        if (animator != null) {
            animator.cancel();
        }
        float target = mode == Mode.ARROW ? 1f : 0f;
        // Starts from the progress reached so far; if that already equals the target, it still
        // runs the full duration with no visible change.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Empty bounds fall back to the intrinsic size, measured from the bounds' top-left corner.
        float width = bounds.width() > 0 ? bounds.width() : size;
        float height = bounds.height() > 0 ? bounds.height() : size;
        // Lines span 15% to 85% of the width, and the outer lines sit a quarter of the height from
        // the center; with 24px bounds this gives left 3.6, right 20.4, center 12 and gap 6.
        float left = bounds.left + width * 0.15f;
        float right = bounds.left + width * 0.85f;
        float centerY = bounds.top + height / 2f;
        float gap = height * 0.25f;

        // Middle line: shortened on the right side as it becomes the arrow shaft.
        canvas.drawLine(left, centerY, right - progress * width * 0.05f, centerY, paint);

        // Top and bottom lines swing towards the left tip of the arrow.
        float tipX = left;
        // Length of an arrow-head arm, 55% of the line span: in the 24px example 16.8 × 0.55 =
        // 9.24.
        float headLength = (right - left) * 0.55f;
        // At progress 0 the outer end is right; at 1 it is tipX + headLength, which is 3.6 + 9.24
        // = 12.84 in the example.
        float outerEndX = right + progress * (tipX + headLength - right);
        float innerStartX = left;
        // The start points move onto the center line as progress nears 1, so both arms meet at the
        // tip.
        float topY = centerY - gap + progress * gap;
        // At 0 the end heights equal the start heights, giving flat lines; at 1 the top end is
        // centerY − headLength × 0.7 (12 − 6.47 = 5.53 in the example), and the bottom one mirrors
        // it.
        float topEndY = centerY - gap - progress * (headLength * 0.7f - gap);
        float bottomY = centerY + gap - progress * gap;
        float bottomEndY = centerY + gap + progress * (headLength * 0.7f - gap);
        canvas.drawLine(innerStartX, topY, outerEndX, topEndY, paint);
        canvas.drawLine(innerStartX, bottomY, outerEndX, bottomEndY, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        // Replaces the paint color's alpha, and a later setIconColor replaces it again with the
        // new color's own alpha.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Antialiased strokes leave most pixels uncovered, so the icon is translucent.
        return PixelFormat.TRANSLUCENT;
    }
}

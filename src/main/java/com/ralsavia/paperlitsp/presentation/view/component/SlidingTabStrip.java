/*
 * Horizontal row of tab views that paints three things under its children: a thick indicator under
 * the selected tab, a thin full-width bottom border and vertical dividers between tabs. The owning
 * layout reports scroll progress through setScrollPosition. onDraw then slides the indicator
 * toward the next tab and blends its color. Colors come from a custom TabColorizer when one is
 * set, or else from a built-in one with defaults taken from the theme's foreground color.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout {
    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    private final Paint dividerPaint;
    private final float fadeFactor;

    private int     selectedPosition;
    private float   positionOffset;
    private boolean indicatorHidden;

    /**
     * Custom colorizer; when it is null, onDraw falls back to defaultTabColorizer.
     */
    private SlidingTabLayout.TabColorizer tabColorizer;

    private final int defaultBottomBorderColor;
    private final SimpleTabColorizer defaultTabColorizer;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, and without this nothing below the tabs would be
        // painted.
        this.setWillNotDraw(false);

        //set content center
        this.setGravity(Gravity.CENTER);

        final float density = this.getResources().getDisplayMetrics().density;

        final TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        final int themeForegroundColor = outValue.data;

        // Border default is the theme foreground color with a fixed alpha; the dividers get the
        // same RGB with a different alpha.
        this.defaultBottomBorderColor = withAlpha(themeForegroundColor, (byte) 0x26);

        this.defaultTabColorizer = new SimpleTabColorizer();
        this.defaultTabColorizer.setIndicatorColors(0xFF33b5e5);
        this.defaultTabColorizer.setDividerColors(withAlpha(themeForegroundColor, (byte) 0x20));

        // Sizes are dp converted to pixels: at density 2.0 the border is 4 px and the indicator 16
        // px.
        this.bottomBorderThickness = (int) (2 * density);
        this.bottomBorderPaint = new Paint();
        this.bottomBorderPaint.setColor(defaultBottomBorderColor);

        this.selectedIndicatorThickness = (int) (8 * density);
        this.selectedIndicatorPaint = new Paint();

        this.fadeFactor = 0.5f;

        this.dividerPaint = new Paint();
        this.dividerPaint.setStrokeWidth((int) (density * 1));
    }

    /**
     * position is the tab at the left of the scroll, and positionOffset is the fraction from 0 to
     * 1 moved toward the next tab.
     */
    void setScrollPosition(int position, float positionOffset) {
        this.selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    void setIndicatorColor(int color) {
        // Recolors the full-width bottom border only; the indicator color still comes from the
        // colorizer.
        this.bottomBorderPaint.setColor(color);
        invalidate();
    }

    void setTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        tabColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * Drops any custom colorizer and replaces the built-in divider colors.
     */
    void setCustomTabColors(int... colors) {
        tabColorizer = null;
        defaultTabColorizer.setDividerColors(colors);
        invalidate();
    }

    /**
     * Drops any custom colorizer and replaces the built-in indicator colors; at least one color is
     * needed because lookups take the index modulo the array length.
     */
    void setDividerColors(int... colors) {
        tabColorizer = null;
        defaultTabColorizer.setIndicatorColors(colors);
        invalidate();
    }

    /**
     * No invalidate here, so the change shows at the next redraw.
     */
    public void setIndicatorHidden(boolean hidden) {
        this.indicatorHidden = hidden;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indicatorHidden) {
            return;
        }

        final int height = this.getHeight();
        final int tabCount = this.getChildCount();
        // fadeFactor is clamped to 0..1 and scaled by height: at 0.5 and 48 px the dividers are 24
        // px tall, starting at y 12.
        final int dividerHeightPx =
                (int) (Math.min(Math.max(0f, fadeFactor), 1f) * (float) height);
        final SlidingTabLayout.TabColorizer tabColorizer = this.tabColorizer == null
                ? defaultTabColorizer
                : this.tabColorizer;

        // Thick colored underline below the current selection
        if (tabCount > 0) {
            // selectedPosition must be a valid child index, because getChildAt returns null
            // outside the range.
            View selectedTitle = this.getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // The last tab has no next tab, so there the indicator is drawn without sliding or
            // blending.
            if (this.positionOffset > 0.f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // At offset 0.25 the color is 25% the next tab's color and 75% the current
                    // one.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = this.getChildAt(selectedPosition + 1);
                // Example: left 0, next left 100, offset 0.25 gives left (int)(25 + 0) = 25.
                left = (int) (positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * right);
            }

            this.selectedIndicatorPaint.setColor(color);

            // Drawn before the border, so the border paints over the indicator's bottom rows.
            canvas.drawRect(left, height - this.selectedIndicatorThickness, right,
                    height, this.selectedIndicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - this.bottomBorderThickness, this.getWidth(), height,
                this.bottomBorderPaint);

        // Vertical separators between the titles
        int separatorTop = (height - dividerHeightPx) / 2;
        // One divider at the right edge of every tab except the last; zero or one tab draws none.
        for (int i = 0; i < tabCount - 1; i++) {
            View child = this.getChildAt(i);
            this.dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + dividerHeightPx, this.dividerPaint);
        }
    }

    /**
     * Set the alpha value of the {@code color} to be the given {@code alpha} value.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend,
     *              0.0 will return {@code color2}.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        // Color.rgb gives full opacity, so any alpha in the inputs is dropped.
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Colors cycle by index: with three colors, tab 4 uses index 1.
     */
    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] indicatorColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            return this.indicatorColors[position % this.indicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return this.dividerColors[position % this.dividerColors.length];
        }

        void setIndicatorColors(int... colors) {
            this.indicatorColors = colors;
        }

        void setDividerColors(int... colors) {
            this.dividerColors = colors;
        }
    }
}

/*
 * Image view that paints itself as a filled circle, white when enabled and the bulletDisabled
 * color otherwise, redrawing whenever the enabled state changes. Its static helper builds square,
 * centered layout params sized to fit numIssues bullets into a given width.
 */
package app.viewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsavia.android.weinmagazinde.R;

public class Bullet extends ImageView {
    private int enabledColor;
    private int disabledColor;

    public Bullet(Context context) {
        super(context);
        enabledColor = Color.WHITE;
        disabledColor = this.getResources().getColor(R.color.bulletDisabled);
    }

    /**
     * numIssues must be positive, or the divisions throw. Each bullet normally needs 13 units
     * (margin 3, size 7, margin 3); 0.23076923 is 3/13, keeping that ratio when shrinking.
     * Example: width 260 and 30 issues give 260 / 390 = 0, so w = 8, margin = 1 and size = (8 - 2)
     * * density; at density 2 that is a 12 px bullet with 2 px margins.
     */
    public static LinearLayout.LayoutParams createLayoutParams(Context context, int numIssues, int width) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        float density;
        float margin;
        int size;

        if (((width) / (13 * numIssues)) < 1) {
            int w = width / numIssues;
            margin = (int) (w * 0.23076923F);
            size = (int) ((w - margin * 2) * displayMetrics.density);
        } else {
            margin = 3;
            size = (int) (7 * displayMetrics.density);
        }

        // The density local is reused: first as the scaled margin, then as 0 for the top and
        // bottom margins.
        density = margin * displayMetrics.density;
        margin = (int) density;
        density = 0;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins((int) margin, (int) density, (int) margin, (int) density);
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int color = enabledColor;
        if (!isEnabled()) {
            color = disabledColor;
        }

        int width = getWidth();

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAntiAlias(true);

        // The circle fills the view's width, relying on the square layout params from
        // createLayoutParams.
        int r = width / 2;

        canvas.drawCircle(r, r, r, paint);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Forces a redraw so the color follows the new state.
        invalidate();
    }
}

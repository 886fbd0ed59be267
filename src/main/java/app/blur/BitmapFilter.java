/*
 * Contract for a transformation that turns one Bitmap into another Bitmap.
 */
package app.blur;

import android.graphics.Bitmap;

public interface BitmapFilter {
    public Bitmap apply(final Bitmap input);
}

/*
 * Produces a copy of a bitmap with its alpha scaled by an opacity value and passes it to a
 * callback. setOpacity launches on the main dispatcher and makes a mutable ARGB_8888 copy. It
 * clears the copy, then draws the source through a DST_IN colour filter into it.
 */
package app.blur

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BitmapOpacity(private val bitmap: Bitmap?, private val callback: Callback?) {

    fun setOpacity(opacity: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            // Requires a non-null bitmap: unlike BitmapDesaturator there is no null check, so a
            // null source throws here inside the coroutine.
            val finalBitmap = bitmap!!.copy(Bitmap.Config.ARGB_8888, true)
            // The clear is needed because drawBitmap blends source-over, so any original pixels
            // left in the copy would show through the faded ones.
            finalBitmap.eraseColor(Color.TRANSPARENT)
            val canvas = Canvas(finalBitmap)
            val paint = Paint()
            // Only the alpha matters: DST_IN keeps the pixel's colour and scales it by the filter
            // colour's alpha, so opacity 128 halves visibility.
            val opacityColor = Color.argb(opacity, 0, 0, 0);
            paint.colorFilter = PorterDuffColorFilter(opacityColor, PorterDuff.Mode.DST_IN);

            canvas.drawBitmap(bitmap, 0f, 0f, paint);
            System.gc();
            callback?.setBitmap(finalBitmap);
        }
    }

    interface Callback {
        fun setBitmap(bitmap: Bitmap)
    }
}

/*
 * Produces a grayscale copy of a bitmap for a callback. desaturate launches on the main dispatcher
 * and makes a mutable ARGB_8888 copy. It draws the source over that copy through a zero-saturation
 * colour matrix and hands the result over; a null bitmap gives no callback.
 */
package app.blur

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BitmapDesaturator(private val bitmap: Bitmap?, private val callback: Callback?) {

    fun desaturate() {
        CoroutineScope(Dispatchers.Main).launch {
            if (bitmap != null) {
                val finalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                val canvas = Canvas(finalBitmap)
                val grayscaleMatrix = ColorMatrix()
                grayscaleMatrix.setSaturation(0f)
                val paint = Paint()
                paint.colorFilter = ColorMatrixColorFilter(grayscaleMatrix)
                canvas.drawBitmap(bitmap, 0f, 0f, paint)
                System.gc()
                callback?.setBitmap(finalBitmap)
            }
        }
    }

    /**
     * Receives the finished grayscale bitmap; it is never called when the source bitmap is null.
     */
    interface Callback {
        fun setBitmap(bitmap: Bitmap)
    }
}

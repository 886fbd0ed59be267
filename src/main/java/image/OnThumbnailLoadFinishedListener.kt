/*
 * Implementers expose their current position as a read-only value and receive the finished Bitmap
 * through loadFinished.
 */
package image

import android.graphics.Bitmap

/**
 * A row that shows a thumbnail loaded by BitmapLoadTask: the row's current position, and where
 * the loaded image goes.
 */
interface OnThumbnailLoadFinishedListener {
    val position: Int

    fun loadFinished(bitmap: Bitmap)
}

/*
 * Loads an image from a content Uri off the main thread and hands it to a listener when done. The
 * position captured at creation is checked against the listener's current position at that moment,
 * so a result for a reused slot is dropped.
 */
package image

import android.content.ContentResolver
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.provider.MediaStore
import java.io.IOException

class BitmapLoadTask(private val position: Int,
                     private val listener: OnThumbnailLoadFinishedListener?,
                     private val cr: ContentResolver)
    : AsyncTask<Uri, Void, Bitmap>() {

    override fun doInBackground(vararg params: Uri?): Bitmap? {
        try {
            // Only the first Uri passed to execute is read. A read failure yields null, which
            // onPostExecute ignores.
            return MediaStore.Images.Media.getBitmap(cr, params[0])
        } catch (e: IOException) {
            return null
        }

    }

    override fun onPostExecute(bitmap: Bitmap?) {
        super.onPostExecute(bitmap)
        // Only deliver the image if the listener still shows the same position
        if (bitmap != null && listener != null && position == listener.position) {
            listener.loadFinished(bitmap)
        }
    }
}

/*
 * Loads an image from a URL through the injected BitmapLoader and hands it to a callback as a
 * BitmapDrawable. The constructor runs the injection, so bitmapCache must be set there before
 * loadDrawable is used.
 */
package app.binding

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

import app.bootstrap.Injector
import app.image.BitmapLoader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DrawableDownloader {

    lateinit var bitmapCache: BitmapLoader

    interface Callback {
        fun onDrawable(drawable: BitmapDrawable)
    }

    init {
        Injector.mBInject(this)
    }

    private fun deliverDrawable(bitmap: Bitmap?, callback: Callback?) {
        // A null bitmap or a null callback delivers nothing.
        bitmap?.apply {
            callback?.onDrawable(BitmapDrawable(Resources.getSystem(), this))
        }
    }

    fun loadDrawable(url: String?, callback: Callback?) {
        CoroutineScope(Dispatchers.Main).launch {
            bitmapCache.loadImage(url, 20, 20) { bitmap ->
                deliverDrawable(bitmap, callback)
            }
        }
    }
}

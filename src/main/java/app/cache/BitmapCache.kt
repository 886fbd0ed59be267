/*
 * Loads bitmaps by URL. Asynchronous requests go to the shared ImageCache. decodeBitmap resolves
 * the cached file through ImageCache, decodes it and keeps recent results in a small stack keyed
 * by URL, which every instance shares and locks on its own monitor. On out-of-memory the whole
 * stack is recycled and decoding is retried. downloadBitmap skips both caches and decodes straight
 * from the network.
 */
package app.cache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.ralsavia.reader.util.obf.ObfUtility
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.net.URLConnection
import java.util.Stack

class BitmapCache {

    companion object {
        /**
         * Shared by all instances; the lock is the stack's own monitor, so all instances
         * exclude each other.
         */
        private val mBitmapsStack = Stack<KeyedBitmap>()
    }

    /**
     * Default cache age for requests, in seconds: 60 * 30 = 1800, half an hour.
     */
    private val defaultTimeoutSeconds = 60 * 30
    private val obfUtility = ObfUtility()

    /**
     * Hands the request to ImageCache with the callback wrapped in a ForwardingCallback that also
     * receives the timeout; nothing is returned here.
     */
    fun requestFileWithTimeout(url: String?, timeoutSeconds: Int, callback: ImageCallback?) {
        ImageCache.getInstance().getCachedUrlAsync(url, timeoutSeconds, ForwardingCallback(callback, timeoutSeconds))
    }

    fun requestFile(url: String?, callback: ImageCallback?) {
        requestFileWithTimeout(url, defaultTimeoutSeconds, callback)
    }

    @Throws(IOException::class)
    fun decodeBitmap(url: String, timeoutSeconds: Int, fromCache: Boolean, useMemoryCache: Boolean): Bitmap? {

        val debugTime = System.currentTimeMillis()

        // try memory cache
        if (useMemoryCache) {
            synchronized(mBitmapsStack) {
                mBitmapsStack.forEach { keyed ->
                    if (keyed.key.compareTo(url) == 0) {
                        // A hit returns the stored bitmap without touching disk. Keys match by
                        // exact string equality, so a cached copy is returned even when fromCache
                        // is false or the timeout differs.
                        return keyed.bitmap
                    }
                }
            }
        }

        // resolve
        val request = CachedUrlRequest(url)
        request.timeoutSeconds = timeoutSeconds
        request.fromCache = fromCache

        val file = ImageCache.getInstance().resolveFile(request)
        if (useMemoryCache) {
            synchronized(mBitmapsStack) {
                // Trims the stack to three entries before decoding, oldest first, and recycles
                // each removed bitmap to free its pixels. With a single caller, the stack holds at
                // most four entries once the new bitmap is added. For example, a full stack of
                // four loses its oldest entry here.
                while (mBitmapsStack.size >= 4) {
                    mBitmapsStack.first().bitmap.recycle()
                    mBitmapsStack.removeAt(0)
                }
            }
        }
        if (file == null)
            return null
        var bitmap: Bitmap? = null

        // Up to five attempts are made. Only an OutOfMemoryError leads to another try; a decode
        // that yields null throws at once.
        var i = 0
        while (i < 5) {
            var stream: InputStream? = null
            try {
                stream = obfUtility.openInputStream(file)
                bitmap = BitmapFactory.decodeStream(stream)

                // decode failed
                if (bitmap == null) {
                    val msg = "PPCache.getBitmapFromDiskCache - decode error in file " + file.absolutePath + ", size: " + file.length() + ", url: " + url
                    Log.e("Kiosk", msg)
                    stream!!.close()
                    // The unreadable file is deleted before throwing. The loop does not catch this
                    // IOException, so no retry follows.
                    file.delete()
                    throw IOException(msg)
                }

                // save in memory cache
                if (useMemoryCache) {
                    synchronized(mBitmapsStack) {
                        val keyed = KeyedBitmap(url, bitmap)
                        mBitmapsStack.add(keyed)
                    }
                }

                val delta = System.currentTimeMillis() - debugTime
                Log.d("Kiosk", "PPCache.getBitmapFromDiskCache - decoded (" + bitmap.width + "x" + bitmap.height + " " + delta + "ms): " + url)
                return bitmap
            } catch (ex: OutOfMemoryError) {
                Log.e("Kiosk", "PPCache.getBitmapFromDiskCache - out of memory exception while decoding url: " + url)
                // clean memory
                synchronized(mBitmapsStack) {
                    mBitmapsStack.forEach { keyed ->
                        val img = keyed.bitmap
                        img.recycle()
                    }
                    mBitmapsStack.clear()
                }
                System.gc()
            } finally {
                stream?.close()
            }
            i++
        }

        throw IOException("PPCache.getBitmapFromDiskCache - $url could not be decoded")
    }

    @Throws(IOException::class)
    fun getBitmap(url: String, fromCache: Boolean, useMemoryCache: Boolean): Bitmap? {
        return decodeBitmap(url, defaultTimeoutSeconds, fromCache, useMemoryCache)
    }

    @Throws(IOException::class)
    fun downloadBitmap(url: String?): Bitmap? {

        // downloads bitmap
        val imageURL = URL(url)
        // The connection is instrumented for Firebase Performance Monitoring and read through an
        // 8192-byte buffer.
        val connection = FirebasePerfUrlConnection.instrument(imageURL.openConnection()) as URLConnection
        connection.connect()

        val inputStream = connection.getInputStream()
        val bufferedInputStream = BufferedInputStream(inputStream, 8192)

        // Returns null when the stream cannot be decoded as an image.
        val bitmap = BitmapFactory.decodeStream(bufferedInputStream)
        bufferedInputStream.close()
        inputStream?.close()
        return bitmap
    }
}

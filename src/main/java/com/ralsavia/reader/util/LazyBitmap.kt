package com.ralsavia.reader.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

open class LazyBitmap(private val file: File) {

    private var decodedBitmap: Bitmap? = null

    // Decoded from the file on first access, then cached
    open val bitmap: Bitmap?
        get() {
            // A null decode result is not cached, so a missing or undecodable file is retried on
            // every access.
            return decodedBitmap ?: run {
                decodedBitmap = BitmapFactory.decodeFile(file.path)
                decodedBitmap
            }
        }
}

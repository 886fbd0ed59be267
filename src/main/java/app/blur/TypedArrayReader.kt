/*
 * Wraps a TypedArray so that each getter checks hasValue first. When the index is unset it returns
 * the fallback, and otherwise it delegates to the matching TypedArray getter.
 */
package app.blur

import android.content.res.TypedArray
import android.graphics.drawable.Drawable

class TypedArrayReader(private val typedArray: TypedArray) {

    fun getBoolean(index: Int, defaultValue: Boolean): Boolean {
        return if (typedArray.hasValue(index)) typedArray.getBoolean(index, defaultValue)
        else defaultValue
    }

    /**
     * Uses -1 for an unset attribute, so callers must treat -1 as absent; an attribute set to
     * opaque white also reads as -1.
     */
    fun getColor(index: Int): Int {
        return if (typedArray.hasValue(index)) typedArray.getColor(index, -1)
        else -1
    }

    fun getDimension(index: Int, defaultValue: Float): Float {
        return if (typedArray.hasValue(index)) typedArray.getDimension(index, defaultValue)
        else defaultValue
    }

    /**
     * Gives null for an unset attribute rather than resolving any default drawable.
     */
    fun getDrawable(index: Int): Drawable? {
        return if (typedArray.hasValue(index)) typedArray.getDrawable(index)
        else null
    }

    fun getInt(index: Int, defaultValue: Int): Int {
        return if (typedArray.hasValue(index)) typedArray.getInt(index, defaultValue)
        else defaultValue
    }

    fun getResourceId(index: Int): Int {
        return if (typedArray.hasValue(index)) typedArray.getResourceId(index, -1)
        else -1
    }
}

/*
 * Converts a page number between zero-based and one-based counting. For example, ONE_BASED 3
 * becomes 2 as ZERO_BASED.
 */
package app.reader4

class PageIndex(private val index: Int, private val base: PageBase) {
    enum class PageBase {
        ZERO_BASED, ONE_BASED
    }

    fun indexIn(requiredBase: PageBase): Int = if (requiredBase == base) {
        index
    } else when (requiredBase) {
        PageBase.ZERO_BASED -> index - 1
        PageBase.ONE_BASED -> index + 1
    }
}

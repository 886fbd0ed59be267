/*
 * Holds three optional strings: text, text colour and colour. All default to null.
 */
package app.model

data class BundleRibbonData(
    val text: String? = null,
    val textColor: String? = null,
    val color: String? = null
)

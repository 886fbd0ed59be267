/*
 * Holds an enabled flag, off by default, with optional mutable ribbon data.
 */
package app.model

data class BundleBestOffer(
    val enabled: Boolean = false,
    var ribbonData: BundleRibbonData? = null
)

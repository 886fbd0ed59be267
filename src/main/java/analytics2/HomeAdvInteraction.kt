/*
 * Immutable value holding an interaction's url, type and optional duration string.
 */
package analytics2

data class HomeAdvInteraction(
    val url: String,
    val durationMs: String?,
    val type: String
)

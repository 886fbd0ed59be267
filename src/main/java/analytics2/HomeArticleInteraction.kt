/*
 * Value holding an article title and url, with nullable event and publication names.
 */
package analytics2

data class HomeArticleInteraction(
    val title: String,
    val url: String,
    val eventName: String?,
    val publicationName: String?
)

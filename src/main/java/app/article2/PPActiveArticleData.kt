/*
 * Immutable value holding one article's type, title, link, optional publication name and
 * timestamp.
 */
package app.article2

data class PPActiveArticleData(
    val type: String,
    val title: String,
    val url: String,
    val publicationName: String?,
    val timestamp: Long,
)

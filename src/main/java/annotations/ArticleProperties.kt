/*
 * Supplies analytics properties for an article fragment: its URL under "mUrl" and the article's
 * string form under "article", or the literal "null" when there is no article.
 */
package annotations

import app.text.AnalyticsProperties

internal class ArticleProperties(private val articleFragment: ArticleAnnotationsFragment) : AnalyticsProperties() {

    override fun getProperties(): HashMap<String, String?> {
        val properties = HashMap<String, String?>()
        properties["mUrl"] = articleFragment.getArticleUrl()
        properties["article"] = articleFragment.getArticle()?.toString() ?: "null"
        return properties
    }

}

/*
 * Exposes the article and article-list URLs, read by key from its JSON data.
 */
package app.config2

import com.ralsavia.reader.util.JsonDataObject

class ArticleConfiguration : JsonDataObject<ArticleConfiguration>() {

    val articleUrl: String?
        get() = getStringForKey("articleUrl")

    val articlesListUrl: String?
        get() = getStringForKey("articlesListUrl")
}

/*
 * Packs a URL and a list position into analytics properties, with the position converted to its
 * decimal string.
 */
package annotations

import app.text.AnalyticsProperties

class ArticleUrlPositionProperties(private val url: String?, private val position: Int) :
        AnalyticsProperties() {

    override fun getProperties(): HashMap<String, String?> {
        return hashMapOf("url" to url, "position" to position.toString())
    }
}

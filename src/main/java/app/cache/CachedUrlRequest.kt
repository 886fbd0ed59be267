/*
 * Carries a URL and its cache options, and opens its HTTP connection lazily, once; later
 * getConnection calls reuse it.
 */
package app.cache

import com.ralsavia.reader.util.HttpConnectionFactory
import java.net.HttpURLConnection

class CachedUrlRequest @JvmOverloads constructor(
    val url: String,
    private val connectionProvider: ConnectionFactory? = DefaultConnectionProvider()
) {
    var fromCache: Boolean = false
    var timeoutSeconds: Int = 60 * 30
    var listener: ImageCallback? = null
    var retryOnFailure: Boolean = false
    var finished: Boolean = false
    private var connection: HttpURLConnection? = null

    fun getConnection(): HttpURLConnection {
        // Uses connectionProvider, falling back to HttpConnectionFactory when the provider is null
        // or returns null.
        return connection ?: (connectionProvider
            ?.openConnection(url)
            ?: HttpConnectionFactory().openConnection2(url))
           ?.also { connection = it }!!
    }
}

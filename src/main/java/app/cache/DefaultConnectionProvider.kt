/*
 * Implements ConnectionFactory by passing each URL to openConnection2 of a single
 * HttpConnectionFactory created with the provider.
 */
package app.cache

import com.ralsavia.reader.util.HttpConnectionFactory
import java.net.HttpURLConnection

class DefaultConnectionProvider : ConnectionFactory {
    private val mHttpUrlConnectionUtils = HttpConnectionFactory()
    override fun openConnection(url: String?): HttpURLConnection {
        return mHttpUrlConnectionUtils.openConnection2(url)
    }
}

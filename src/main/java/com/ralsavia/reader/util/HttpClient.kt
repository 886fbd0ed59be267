/*
 * Sends GET, POST and PUT requests over connections supplied by a ConnectionFactory and wraps each
 * reply in an IndexedString holding the status code and, for 200, the UTF-8 body. Every public
 * send method funnels into request, which sets up the connection, writes any body and hands the
 * status to parseResponse. The String variants only unwrap value. A PerfTimer shared by all
 * instances is notified before each request.
 */
package com.ralsavia.reader.util

import android.content.Context
import android.net.ConnectivityManager
import exceptions.HttpStatusException
import app.cache.ConnectionFactory
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

class HttpClient {
    /**
     * Maps the status code: 400 throws HttpStatusException naming the URL, 200 reads the body, and
     * any other code, such as 404 or 500, returns the code with a null value.
     */
    @Throws(IOException::class)
    private fun parseResponse(responseCode: Int, connection: HttpURLConnection): IndexedString? {
        val value: String?
        when (responseCode) {
            HttpURLConnection.HTTP_BAD_REQUEST -> {
                throw HttpStatusException(connection.url.toString())
            }
            HttpURLConnection.HTTP_OK -> try {
                value = FileUtils.readStream(HttpConnectionFactory().getStream(connection), "UTF-8")
            } catch (e: Exception) {
                // A failure while reading the body is rethrown as IOException carrying the URL,
                // the status code and the original exception text.
                throw IOException("Error opening " + connection.url + ", \n response code: "
                        + responseCode + ". Error message:" + e + ".message")
            }

            else -> value = null
        }

        return IndexedString(responseCode, value)
    }

    /**
     * Returns null without sending anything when connectionFactory is null or opens no connection;
     * otherwise returns the result of parseResponse.
     */
    private fun request(requestType: String, urlString: String?, post: String?, connectionFactory: ConnectionFactory?): IndexedString? {
        perfTimer.recordEvent(urlString, post)

        // Only used to verify that the URL uses HTTP(S); the request itself goes through the factory's connection
        val connection = URL(urlString).openConnection()
        if (connection !is HttpURLConnection) {
            throw IOException("Error. Not an HTTP connection for url $urlString")
        }
        val conn = connectionFactory?.openConnection(urlString)

        var result: IndexedString? = null
        conn?.let { httpConnection ->
            httpConnection.instanceFollowRedirects = true
            httpConnection.setRequestMethod(requestType)
            httpConnection.setUseCaches(false)
            httpConnection.setDoInput(true)
            // Output is enabled for POST and PUT only; GET passes a null body, so nothing is
            // written.
            if (requestType != "GET") {
                httpConnection.setDoOutput(true)
            }

            httpConnection.connect()
            // The body is written after connect() and before responseCode is read, because reading
            // the status completes the request.
            if (post != null) {
                val writer = OutputStreamWriter(httpConnection.getOutputStream())
                writer.write(post)
                writer.flush()
            }
            val r = parseResponse(httpConnection.responseCode, httpConnection)
            result = r
        }
        return result
    }

    private fun put(urlString: String?, post: String?, connectionFactory: ConnectionFactory?): IndexedString? {
        return request("PUT", urlString, post, connectionFactory)
    }

    @Throws(IOException::class)
    fun fetchBody(urlString: String?, connectionFactory: ConnectionFactory?): String? {
        return get(urlString, connectionFactory)?.value
    }

    @Throws(IOException::class)
    fun fetchString(urlString: String?): String? {
        // Uses a new HttpConnectionFactory per call as the connection factory.
        return fetchBody(urlString) { HttpConnectionFactory().openConnection2(it) }
    }

    @Throws(IOException::class)
    fun get(urlString: String?, connectionFactory: ConnectionFactory?): IndexedString? {
        return request("GET", urlString, null, connectionFactory)
    }

    /**
     * Returns false for a null context, a missing ConnectivityManager or no active network;
     * otherwise it returns whether that network is connected or connecting.
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        if (context != null) {
            val cm = context.getSystemService(
                    Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val ni = cm?.activeNetworkInfo
            return ni != null && ni.isConnectedOrConnecting
        }
        return false
    }

    @Throws(IOException::class)
    fun post(urlString: String?, post: String?, connectionFactory: ConnectionFactory?): IndexedString? {
        return request("POST", urlString, post, connectionFactory)
    }

    @Throws(IOException::class)
    fun postString(url: String, post: String?, connectionFactory: ConnectionFactory?): String? {
        return post(url, post, connectionFactory)?.value
    }

    @Throws(IOException::class)
    fun putString(urlString: String?, post: String?, connectionFactory: ConnectionFactory?): String? {
        return put(urlString, post, connectionFactory)?.value
    }

    companion object {
        /**
         * Shared across instances, so requests from every HttpClient reach one timer.
         */
        private val perfTimer = PerfTimer()
    }
}

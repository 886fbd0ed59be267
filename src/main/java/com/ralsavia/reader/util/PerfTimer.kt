/*
 * Holds a timestamp map and receives HttpClient's call before each request.
 */
package com.ralsavia.reader.util

class PerfTimer {

    private val timestamps = HashMap<String, Long>()

    fun recordEvent(urlString: String?, post: String?) {
        // No-op
    }
}

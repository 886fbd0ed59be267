/*
 * Downloads a URL into the disk cache. download calls fetchAndStore, which stamps the URL's header
 * info and creates the cache entry. On a 200 response the body is streamed into a temp file in the
 * cache directory, checked, and renamed onto the entry; then the Last-Modified and ETag headers
 * are written to the URL's info file. Every step uses the request's one cached connection, which
 * download disconnects whether the chain returns or throws. Checks that fail throw IOException.
 */
package app.cache

import app.log.Logger
import app.reader4.ReaderApplication
import app.remote.ErrorCodes
import app.text.StringUtils
import com.ralsavia.reader.util.FileUtils
import com.ralsavia.reader.util.HttpConnectionFactory
import reader.http.HttpCacheHeaders
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.net.HttpURLConnection

class CachedFileDownloader {

    private fun downloadAndValidate(originalFile: LocalCacheFile, file: LocalCacheFile, cachedUrlRequest: CachedUrlRequest) {
        var tmpFile: File? = null
        try {
            // The ETag is read before the body is streamed and is passed through so that
            // saveHeaders stores it with the new entry.
            val etag = cachedUrlRequest.getConnection().getHeaderField("ETag")
            tmpFile = File.createTempFile("cache", ".tmp", ImageCache.getInstance().getCacheDirectory())
            writeBody(cachedUrlRequest, tmpFile)

            // validate if the request is successful
            if (!isValidResponse(originalFile, cachedUrlRequest, tmpFile)) {
                tmpFile!!.delete()
                val msg = "PPCacheFileDownloaded.downloadUrlToFile - " + cachedUrlRequest.url + ", downloaded file with api error"
                Logger.error(msg)
                throw IOException("PPCacheFileDownloaded.downloadUrlToFile - " + cachedUrlRequest.url + " - downloaded file with api error")
            }

            // success: move into cache
            moveIntoCache(cachedUrlRequest, originalFile, file, tmpFile!!, etag)
        } finally {
            // runs even when an exception occurs, so no temp file is left in the cache directory
            tmpFile?.delete()
        }
    }

    /**
     * Rejects a body only when a cached copy exists, the Content-Type contains "json", and
     * ErrorCodes parses the body with a non-null error. If parsing throws, the body is accepted.
     */
    private fun isValidResponse(originalFile: LocalCacheFile, cachedUrlRequest: CachedUrlRequest, tmpFile: File): Boolean {
        // without a valid cached copy any response is accepted
        if(!originalFile.isValidCache()) return true
        val contentType = cachedUrlRequest.getConnection().getHeaderField("Content-Type")
        // A response without a Content-Type header is accepted.
        if (contentType == null || !contentType.contains("json")) {
            return true
        }
        val json = FileUtils.readFileToString(tmpFile.absolutePath)
        return try {
            val apiErrorCodes = ErrorCodes().setData(json)
            null == apiErrorCodes.error
        } catch (e: Exception) {
            true
        }
    }

    private fun writeBody(cachedUrlRequest: CachedUrlRequest, toFile: File) {
        val stream = HttpConnectionFactory().openDownloadStream(cachedUrlRequest)
        val bis = BufferedInputStream(stream)
        val fos = FileOutputStream(toFile)
        val bos = BufferedOutputStream(fos)
        val buff = ByteArray(1024)
        var n: Int
        var total = 0
        var timestamp: Long = 0
        // Taken from the request's connection, while the bytes come from the stream
        // HttpConnectionFactory opens; it is -1 when the server sends no length.
        val totalLength = cachedUrlRequest.getConnection().contentLength
        while (true) {
            n = bis.read(buff, 0, buff.size)
            if (n < 0) break
            bos.write(buff, 0, n)
            total += n
            val newTimestamp = System.currentTimeMillis()
            cachedUrlRequest.listener?.let {
                // timestamp starts at 0, so the first chunk always reports. After that, progress
                // is posted at most once per 1000 ms: reads 0.4 s and 0.9 s after a report are
                // skipped, and one at 1.2 s reports.
                if (newTimestamp > timestamp + 1000) {
                    timestamp = newTimestamp
                    // total is copied into a val so the posted lambda reports the count at posting
                    // time, not the larger value the loop reaches before the main thread runs it.
                    val t = total
                    ReaderApplication.postToMainThread { notifyProgress(it, t, totalLength) }
                    Logger.debug("PPCacheFileDownloaded.downloadUrlToFile - downloaded " + total / 1024 + "K of " + totalLength / 1024 + "K")
                }
            }
        }
        bos.flush()
        bos.close()
    }

    private fun notifyProgress(listener: ImageCallback, total: Int, totalLength: Int) {
        listener.onProgress(total, totalLength)
    }


    /**
     * Locks this downloader, so two moves through the same instance cannot interleave their delete
     * and rename; separate instances do not exclude each other.
     */
    @Synchronized
    @Throws(IOException::class)
    private fun moveIntoCache(cachedUrlRequest: CachedUrlRequest, originalFile: LocalCacheFile, file: LocalCacheFile, tmpFile: File, etag: String?) {
        val url = cachedUrlRequest.url

        // make sure downloaded file has nonzero size
        if (tmpFile.length() < 1) {
            val msg = "PPCacheFileDownloaded.downloadUrlToFile - " + url + ", downloaded empty file, contentLength: " + cachedUrlRequest.getConnection().contentLength
            Logger.error(msg)
            throw IOException("PPCacheFileDownloaded.downloadUrlToFile - " + url + " - downloaded file is empty")
        }

        // delete old file if exists
        if (originalFile.exists()) {
            // The old file is deleted before the rename check, so a failure there leaves
            // no cached copy.
            originalFile.delete()
        }

        // rename
        if (!tmpFile.renameTo(file.absoluteFile)) {
            throw IOException("PPCacheFileDownloaded.downloadUrlToFile - " + url + " - can't rename temp file to " + originalFile.absoluteFile)
        }
        saveHeaders(cachedUrlRequest, file.cacheInfo, etag)
    }

    private fun disconnectQuietly(connection: HttpURLConnection?) {
        connection?.disconnect()
    }

    private fun saveHeaders(cachedUrlRequest: CachedUrlRequest, cacheInfo: HttpCacheHeaders?, etag: String?) {
        val lastModified = cachedUrlRequest.getConnection().getHeaderField("Last-Modified")
        // A header missing from the response is cleared on cacheInfo instead of keeping the
        // earlier value. cacheInfo is then written in its string form to the info file for this
        // URL.
        if (!StringUtils.isEmpty(lastModified)) {
            cacheInfo?.setLastModified(lastModified)
        } else {
            cacheInfo?.invalidateModifiedSince()
        }

        if (!StringUtils.isEmpty(etag)) {
            cacheInfo?.setEtag(etag)
        } else {
            cacheInfo?.invalidateEtag()
        }
        val printWriter = PrintWriter(ImageCache.getInstance().getFileInfoFile(cachedUrlRequest.url))
        printWriter.print(cacheInfo)
        printWriter.close()
    }

    private fun checkResponseCode(originalFile: LocalCacheFile, file: LocalCacheFile, cachedUrlRequest: CachedUrlRequest) {
        val code = cachedUrlRequest.getConnection().responseCode
        // Only 200 leads to a download. Any other code, 304 included, throws an IOException that
        // carries the code.
        if (code == HttpURLConnection.HTTP_OK) {
            downloadAndValidate(originalFile, file, cachedUrlRequest)
        } else {
            throw IOException("PPCacheFileDownloaded.downloadUrlToFile - " + cachedUrlRequest.url + " - http error code: " + code)
        }
    }

    private fun fetchAndStore(originalFile: LocalCacheFile, cachedUrlRequest: CachedUrlRequest): LocalCacheFile {
        val cacheInfo = ImageCache.getInstance().loadFileInfo(cachedUrlRequest.url)
        cacheInfo.setTimestamp(System.currentTimeMillis())
        val newFileInCache = ImageCache.getInstance().createEntry(cachedUrlRequest.url, cacheInfo)
        checkResponseCode(originalFile, newFileInCache, cachedUrlRequest)
        return newFileInCache
    }

    fun download(cachedUrlRequest: CachedUrlRequest, cachedFile: LocalCacheFile): LocalCacheFile {
        val url = cachedUrlRequest.url
        // Fetched here so that the same connection, cached in the request and used by every later
        // step, is the one disconnected in the finally block.
        val connection = cachedUrlRequest.getConnection()
        try {
            // actual download
            return fetchAndStore(cachedFile, cachedUrlRequest)
        } finally {
            disconnectQuietly(connection)
            Logger.debug("PPCacheFileDownloaded.downloadUrlToFile - $url downloaded")
        }
    }
}

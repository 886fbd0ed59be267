/*
 * Loads a table of contents on a worker thread and reports the parsed sections through a
 * post-execution thread. loadSection stores the URL and callback in fields and queues this object
 * on the executor. run then fetches the file from the cache with a forced refresh and parses it.
 * It posts the section list, or posts an error bundle wrapping an IOException.
 */
package app.content

import app.cache.ImageCache
import app.error.ErrorBundle
import app.section.SectionItem
import contents.SectionItemParser
import app.executor.PostExecutionThread
import app.executor.ThreadExecutor
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class DigiContentTocLoader(
        private val threadExecutor: ThreadExecutor,
        private val postExecutionThread: PostExecutionThread,
        private val cache: ImageCache
) : SectionListTask {

    /**
     * Both fields are set by loadSection before execute. A run without a prior loadSection throws
     * for an uninitialised property, and a second loadSection before run overwrites both.
     */
    private lateinit var digiContentUrl: String
    private lateinit var callback: SectionListTask.SectionCallback

    override fun loadSection(digiContentUrl: String, digiContentCallback: SectionListTask.SectionCallback) {
        this.digiContentUrl = digiContentUrl
        callback = digiContentCallback
        threadExecutor.execute(this)
    }

    private fun notifySuccess(sectionList: MutableList<SectionItem>) {
        // The callback runs on the post-execution thread, never on the executor's worker.
        postExecutionThread.post(Runnable { callback.onSuccess(sectionList) })
    }

    private fun notifyError(errorBundle: ErrorBundle) {
        postExecutionThread.post(Runnable { callback.onError(errorBundle) })
    }

    override fun run() {
        try {
            val tableOfContentsFile: File = cache.getFileForceRefresh(digiContentUrl)
            val sections = SectionItemParser.parse(FileInputStream(tableOfContentsFile))
            notifySuccess(sections)
        } catch (ex: IOException) {
            notifyError(IoErrorBundle(ex))
        }
    }

    class IoErrorBundle(private val exception: IOException) : ErrorBundle {
        /**
         * Falls back to toString when the exception has no message, so the message is never null.
         */
        override fun getMessage(): String
            = exception.message ?: exception.toString()
    }

}

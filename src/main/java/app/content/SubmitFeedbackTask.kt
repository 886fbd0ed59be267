/*
 * Sends feedback text through AuthSession on the ThreadExecutor. submitFeedback stores the text
 * and schedules run, which sends it.
 */
package app.content

import app.cache.ImageCache
import app.error.ErrorBundle
import app.executor.PostExecutionThread
import app.executor.ThreadExecutor
import app.remote.AuthSession
import java.io.IOException

class SubmitFeedbackTask(
    private val threadExecutor: ThreadExecutor,
    private val postExecutionThread: PostExecutionThread,
    private val cache: ImageCache,
    private val api: AuthSession
) : FeedbackTask, Runnable {
    /**
     * Holds the latest text. It must be assigned before run, as submitFeedback does, or the
     * lateinit access throws.
     */
    private lateinit var feedback: String

    override fun submitFeedback(feedback: String) {
        this.feedback = feedback
        threadExecutor.execute(this)
    }

    override fun run() {
        try {
            // This call runs on the executor thread, not on the caller's thread.
            api.sendFeedback(feedback)
        } catch (sEx: IOException) {
            FeedbackIoErrorBundle(sEx)
        }
    }

    private class FeedbackIoErrorBundle(private val exception: IOException) : ErrorBundle {
        override fun getMessage(): String {
            return exception.message ?: exception.toString()
        }
    }
}

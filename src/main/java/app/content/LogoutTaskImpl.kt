/*
 * Runs a logout on the ThreadExecutor and hands its outcome back through PostExecutionThread.
 * logout stores the callback and schedules run. run asks AuthSession to log out. Each result is
 * posted rather than delivered directly, so the callback runs on whatever thread
 * PostExecutionThread posts to.
 */
package app.content

import app.error.ErrorBundle
import app.executor.PostExecutionThread
import app.executor.ThreadExecutor
import app.model.AppAccountList
import app.remote.AuthSession
import java.io.IOException

class LogoutTaskImpl(
    private val threadExecutor: ThreadExecutor,
    private val postExecutionThread: PostExecutionThread,
    private val spRalsaviaApi: AuthSession
) : LogoutTask, Runnable {
    /**
     * Holds only the latest callback. logout must set it before run reaches any delivery, or the
     * lateinit access throws.
     */
    private lateinit var logoutCallback: LogoutTask.LogoutCallback

    private fun postFailure(errorBundle: ErrorBundle?) {
        postExecutionThread.post(Runnable { deliverFailure(errorBundle) })
    }

    private fun deliverFailure(errorBundle: ErrorBundle?) {
        logoutCallback.onError(errorBundle)
    }

    private fun postSuccess() {
        postExecutionThread.post(Runnable { deliverSuccess() })
    }

    private fun deliverSuccess() {
        logoutCallback.onSuccess()
    }

    override fun logout(logoutCallback: LogoutTask.LogoutCallback) {
        this.logoutCallback = logoutCallback
        threadExecutor.execute(this)
    }

    override fun run() {
        try {
            val authCall = object : AuthSession.AuthCallback {
                // A failure reported by the session is delivered with a null bundle; only a thrown
                // IOException produces a bundle with a message.
                override fun onError(cause: Exception) {
                    postFailure(null)
                }

                override fun onSuccess(accountList: AppAccountList?) {
                    postSuccess()
                }
            }
            spRalsaviaApi.logout(authCall)
        } catch (sEx: IOException) {
            val error = LogoutIoErrorBundle(sEx)
            postFailure(error)
        }
    }

    private class LogoutIoErrorBundle(private val exception: IOException) : ErrorBundle {
        override fun getMessage(): String {
            return exception.message ?: exception.toString()
        }
    }
}

/*
 * Loads one page of product bundles off the calling thread and posts the result back. loadPage
 * records the page and callback in fields, then schedules this Runnable. run reads those fields,
 * fetches synchronously from AuthSession and posts either the list or an error built from the
 * IOException.
 */
package app.content

import app.error.ErrorBundle
import app.executor.PostExecutionThread
import app.executor.ThreadExecutor
import app.model.ProductBundleList
import app.remote.AuthSession
import java.io.IOException

class ProductBundlesLoader(
    private val threadExecutor: ThreadExecutor,
    private val postExecutionThread: PostExecutionThread,
    private val spRalsaviaApi: AuthSession
) : PagedLoader, Runnable {
    /**
     * run reads this on the executor thread, so it must be set before execute is called, as
     * loadPage does.
     */
    private var page: Int = 0
    private lateinit var callback: PagedLoader.LoadCallback

    override fun loadPage(page: Int, callback: PagedLoader.LoadCallback) {
        this.page = page
        this.callback = callback
        threadExecutor.execute(this)
    }

    override fun run() {
        try {
            // Blocks the executor thread. For example, loadPage(2, cb) requests page 2, and
            // cb.onSuccess later receives that list on the post thread.
            val bundles: ProductBundleList = spRalsaviaApi.getProductBundles(page)
            notifySuccess(bundles)
        } catch (e: IOException) {
            notifyError(ProductIoErrorBundle(e))
        }
    }

    private fun notifyError(errorBundle: ErrorBundle) {
        postExecutionThread.post(Runnable { deliverError(errorBundle) })
    }

    private fun deliverError(errorBundle: ErrorBundle) {
        callback.onError(errorBundle)
    }

    private fun notifySuccess(bundles: ProductBundleList) {
        postExecutionThread.post(Runnable { deliverSuccess(bundles) })
    }

    private fun deliverSuccess(bundles: ProductBundleList) {
        callback.onSuccess(bundles)
    }

    private class ProductIoErrorBundle(private val exception: IOException) : ErrorBundle {
        override fun getMessage(): String {
            // Falls back to the exception's description if it had no message.
            return exception.message ?: exception.toString()
        }
    }
}

/*
 * Declares a runnable loader that fetches one numbered page of product bundles and reports either
 * the list or an error to a LoadCallback.
 */
package app.content

import app.model.ProductBundleList
import app.error.ErrorBundle

/**
 * Generic interface for paging classes.
 */
interface PagedLoader : java.lang.Runnable {

    interface LoadCallback {
        fun onSuccess(productBundles: ProductBundleList)
        fun onError(errorBundle: ErrorBundle)
    }

    fun loadPage(page: Int, callback: LoadCallback)
}

/*
 * Forwards a page number and its callback straight to the injected PagedLoader, which the
 * init-time Injector call must set first.
 */
package app.presenter

import app.bootstrap.Injector
import app.content.PagedLoader
import javax.inject.Inject

/**
 * Presenter for Products usecases
 */
class ProductBundlesPresenter {

  @field:Inject
  lateinit var getProductBundlesUseCase: PagedLoader

  init {
    Injector.injectProductBundlesPresenter(this)
  }

  fun loadProductBundles(page: Int, callback: PagedLoader.LoadCallback) {
    getProductBundlesUseCase.loadPage(page, callback)
  }
}

/*
 * Builds a PPDialog whose style follows the app's first newsstand template: rounded when that
 * template's index is downloadable, squared otherwise.
 */
package app.injection

import app.bootstrap.Injector
import app.config2.AppConfiguration
import app.nav.ItemStyleProvider
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog
import com.ralsavia.paperlitsp.presentation.view.dialogs.RoundedPPDialog
import com.ralsavia.paperlitsp.presentation.view.dialogs.SquaredPPDialog
import javax.inject.Inject

class DialogFactory {

    @Inject lateinit var configuration: AppConfiguration
    @Inject lateinit var templateManager: ItemStyleProvider

    // resolve indice di template dell'app
    private fun resolveTemplateId(): Int {
        // Needs a non-empty newsstandTemplates whose first element is a String; otherwise this
        // throws. The key is looked up among templateManager.itemTotal items.
        val styleKey = configuration.newsstandTemplates[0] as String
        return templateManager.getIndexOf(styleKey, templateManager.itemTotal)
    }

    fun createDialog(
        titleText: String,
        subTitle: String?,
        ctaButtonText: String,
        backText: String?,
        cancelable: Boolean = true
    ): PPDialog {
        // Injection runs on every call and must come before resolveTemplateId, which reads both
        // lateinit fields.
        Injector.injectDialogFactory(this)
        return if (templateManager.isDownloadable(resolveTemplateId())) {
            RoundedPPDialog(titleText, subTitle, ctaButtonText, backText, cancelable)
        } else {
            SquaredPPDialog(titleText, subTitle, ctaButtonText, backText, cancelable)
        }
    }
}

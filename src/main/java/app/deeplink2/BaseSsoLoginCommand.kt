/*
 * Shared base for SSO login deep-link commands: it injects its dependencies, registers itself as
 * the ReloadView of the injected AccountPresenter, and shows or removes a PleaseWaitDialog found
 * by the tag "waitingDialog".
 */
package app.deeplink2

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.bootstrap.Injector
import app.config2.AppConfiguration
import app.nav.ReloadView
import app.presenter.AccountPresenter
import app.remote.AuthSession
import javax.inject.Inject

abstract class BaseSsoLoginCommand(activity: FragmentActivity?, username: String?)
    : BaseCommand(activity, username), ReloadView {

    @Inject
    lateinit var dialogHelper: AppConfiguration

    @Inject
    lateinit var ssoLoginPresenter: AccountPresenter

    init {
        // Injection has to run first, because attachView reads the lateinit ssoLoginPresenter and
        // would throw if it were still unset.
        Injector.injectBaseSsoLoginCommand(this)
        ssoLoginPresenter.attachView(this)
    }

    @Inject
    lateinit var api: AuthSession

    override fun reload() {
        //ignore
    }

    override fun getContext(): Context? = activity

    /**
     * showNow adds the dialog to the fragment manager at once, where finish looks it up by the
     * same tag.
     */
    override fun hideLoading2() {
        activity?.run {
            val pleaseWaitDialog = PleaseWaitDialog()
            pleaseWaitDialog.showNow(supportFragmentManager, "waitingDialog")
        }
    }

    override fun showError(url: String?) {

    }

    override fun finish() {
        activity?.run {
            val fragmentByTag = supportFragmentManager.findFragmentByTag("waitingDialog")
            fragmentByTag?.takeIf { !it.isDetached }?.run {
                (this as PleaseWaitDialog).dismiss()
            }

        }
    }
}

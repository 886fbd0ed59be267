/*
 * Restores purchases in two steps: execute2 binds to BillingSPService with this command as the
 * ServiceConnection and prepares navigation, and the restore itself starts only when
 * onServiceConnected delivers the binder. The service reference lives in billingService until the
 * connection drops.
 */
package app.deeplink2

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import androidx.fragment.app.FragmentActivity
import app.bootstrap.Injector
import app.navigation.IssueListener
import app.presenter.RestorePurchasesPresenter
import com.ralsavia.billing.services.BillingSPService
import app.purchases.ServiceBinder as BillingSPServiceBinder
import javax.inject.Inject

class RestorePurchasesCommand(activity: FragmentActivity?)
    : BaseCommand(activity, null),
    ServiceConnection {

    @Inject
    lateinit var restorePurchasePresenter: RestorePurchasesPresenter

    private var billingService: BillingSPService? = null

    @Inject
    lateinit var navigator: IssueListener

    init {
        Injector.injectRestorePurchasesCommand(this)
    }

    override fun execute2() {
        BillingSPService.bindToService(activity, this)
        navigator.prepareNavigation(activity)
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // The binder must be the app's ServiceBinder; a different binder type, or a null binder,
        // makes this cast throw before restorePurchases runs.
        billingService = (service as BillingSPServiceBinder).getService()
        restorePurchasePresenter.restorePurchases(activity, billingService, "restore")
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        billingService = null
    }
}

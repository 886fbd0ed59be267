/*
 * Receives billing result broadcasts and, when the transaction flag is set, recomputes issue
 * purchase state. It forwards only a non-empty list of changed issues to the listener, which also
 * serves as the issue source.
 */
package app.receiver

import android.content.Context
import android.content.Intent
import app.config2.AppConfiguration
import app.purchases.PurchaseCache
import com.ralsavia.reader.model.IssueModel

class BillingResultReceiver(
  private val updateInterface: TransactionUpdateListener,
  configuration: AppConfiguration,
  purchasedTransactions: PurchaseCache
) : BaseIssueReceiver(updateInterface, configuration, purchasedTransactions) {

  override fun onReceive(context: Context, intent: Intent) {
    // A missing extra defaults to false, so broadcasts without it are ignored.
    val transaction = intent.getBooleanExtra(EXTRA_TRANSACTION_RESULT, false)
    if (!transaction) {
      return
    }
    // Reading issueUpdater runs a full recomputation over the listener's current issues.
    val changedIssues = issueUpdater.changedIssues
    if (!changedIssues.isEmpty()) {
      updateInterface.onTransactionsChanged(changedIssues)
    }
  }

  interface TransactionUpdateListener : IssuesSource {
    
    fun onTransactionsChanged(newTransactions: List<IssueModel>)
  }

  companion object {

    const val EXTRA_TRANSACTION_RESULT: String = "BillingService.transactionResult"
  }
}

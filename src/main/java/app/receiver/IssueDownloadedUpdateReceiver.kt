/*
 * Receives broadcasts that carry a downloaded archived issue in the extras. It wraps that issue in
 * an IssueModel and hands a one-element list to the callback on the main thread. The callback also
 * acts as the issue source required by the base receiver.
 */
package app.receiver

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.config2.AppConfiguration
import app.purchases.PurchaseCache
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.model.PPArchivedIssue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IssueDownloadedUpdateReceiver(
  private val issueDownloadUpdateInterface: IssueDownloadCallback,
  configuration: AppConfiguration,
  purchasedTransactions: PurchaseCache
) : BaseIssueReceiver(issueDownloadUpdateInterface, configuration, purchasedTransactions) {

  interface IssueDownloadCallback : BaseIssueReceiver.IssuesSource {
    fun onIssuesUpdated(list: List<IssueModel?>)
  }

  private fun updateIssuesStatusAndStoreTransactionsIdAsync(data: PPArchivedIssue) {
    // Each call launches on a new scope with Dispatchers.Main. Because the block is posted rather
    // than run inline, the callback runs after onReceive returns.
    CoroutineScope(Dispatchers.Main)
      .launch {
        val issueList = arrayListOf(
          IssueModel(data)
        )
        issueDownloadUpdateInterface.onIssuesUpdated(issueList)
      }
  }

  override fun onReceive(context: Context?, intent: Intent) {
    val bundle: Bundle? = intent.extras

    // With no extras, or no parcelable under this key, nothing is dispatched.
    bundle?.getParcelable<PPArchivedIssue>("PPArchivedIssue.intent.key")?.let { issue ->
      updateIssuesStatusAndStoreTransactionsIdAsync(issue)
    }
  }
}

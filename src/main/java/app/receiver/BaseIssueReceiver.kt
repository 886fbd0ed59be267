/*
 * A base broadcast receiver that recomputes purchase state for the issues an IssuesSource
 * supplies. It first collects the ARCHIVED issues, then feeds every issue, plus that archived
 * subset, into a PurchaseStateUpdater built over the cached purchased transactions. Subclasses
 * read issueUpdater for the result.
 */
package app.receiver

import android.content.BroadcastReceiver
import app.config2.AppConfiguration
import app.issue.cache.IssuePurchaseType
import app.purchases.PurchaseCache
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList
import com.ralsavia.reader.model.IssueModel

abstract class BaseIssueReceiver(
  private val issuesChangesInterface: IssuesSource,
  private val configuration: AppConfiguration,
  private val purchasedTransactions: PurchaseCache
) : BroadcastReceiver() {

  /**
   * Rebuilt from the source on every access; null entries are skipped.
   */
  protected val archivedIssues: List<IssueModel>
    get() {
      val result = ArrayList<IssueModel>()
      for (issue in issuesChangesInterface.getIssues()) {
        if (issue != null && IssuePurchaseType.ARCHIVED == issue.status) {
          result.add(issue)
        }
      }
      return result
    }

  /**
   * Each read builds a new updater and reruns updateIssues, so results reflect the current issues
   * and cache at the time of the read.
   */
  protected val issueUpdater: PurchaseStateUpdater
    get() = createIssueUpdater(archivedIssues)

  protected fun createIssueUpdater(archivedIssues: List<IssueModel>): PurchaseStateUpdater {
    // The transactions are read from the cache at the moment of the call.
    val cachedList = PurchasedTransactionList(purchasedTransactions.transactions)
    val updater = PurchaseStateUpdater(configuration, cachedList)
    updater.updateIssues(issuesChangesInterface.getIssues(), archivedIssues)
    return updater
  }

  interface IssuesSource {
    fun getIssues(): List<IssueModel?>
  }
}

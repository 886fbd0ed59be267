/*
 * Holds two stateless filters over issue lists. Both drop null entries first and return a new
 * list, leaving the input list unchanged.
 */
package receiver

import app.issue.cache.IssuePurchaseType
import com.ralsavia.reader.model.IssueModel

/**
 * Keeps the issues that carry featured content (interviews, articles) to show.
 */
class VisibleIssueFilter {
    fun filterVisible(issues: List<IssueModel?>): List<IssueModel> =
        issues.filterNotNull().filter { it.featuredContent != null }
}

/**
 * Keeps the issues the user may open: those not waiting for a purchase or a login.
 */
class ValidTransactionFilter {
    fun filter(issues: List<IssueModel?>): List<IssueModel> =
        issues.filterNotNull().filter {
            // Every status other than these two passes the filter.
            it.status != IssuePurchaseType.FORSALE && it.status != IssuePurchaseType.FORSSOLOGIN
        }
}

/*
 * Relays AccountManager error and issue-list callbacks to one attached listener; events that
 * arrive before attach, or while the listener is null, are dropped.
 */
package app.content

import app.account.AccountManager
import app.error.ErrorBundle
import com.ralsavia.reader.model.IssueModel

class IssueListRelay(
    private val source: AccountManager?
) : AccountManager.Callback {

    private var listener: AccountManager.Callback? = null

    override fun onError(errorBundle: ErrorBundle) {
        listener?.onError(errorBundle)
    }

    override fun onIssuesLoaded(issues: List<IssueModel>) {
        listener?.onIssuesLoaded(issues)
    }

    /**
     * Replaces any earlier listener, then registers this relay with the source if one was given.
     */
    fun attach(listener: AccountManager.Callback?) {
        this.listener = listener
        source?.addCallback(this)
    }
}

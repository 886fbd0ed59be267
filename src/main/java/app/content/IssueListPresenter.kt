/*
 * Fetches issues for one waiting view at a time. fetchIssues stores the view callback and queues
 * the presenter on the thread executor. Its run attaches an AccountManager callback to an
 * IssueListRelay. Results go straight to the view, which is then cleared, while errors are posted
 * through the post-execution thread and leave the view set.
 */
package app.content

import app.log.DebugAssertions
import app.remote.AuthSession
import com.ralsavia.reader.model.IssueModel
import app.error.ErrorBundle
import app.account.AccountManager
import app.executor.PostExecutionThread
import app.executor.ThreadExecutor

class IssueListPresenter(
        authSession: AuthSession?,
        private val repository: AccountManager,
        private val threadExecutor: ThreadExecutor,
        private val postExecutionThread: PostExecutionThread?
) : IssuesTask {

    private var view: IssuesTask.IssuesCallback? = null

    private var interactor = IssueListRelay(repository)

    private val callback: AccountManager.Callback = object : AccountManager.Callback {

        // Calls the view directly on whichever thread delivers the result, without
        // postExecutionThread. It requires a pending view, and afterwards view stays null until
        // the next fetchIssues.
        override fun onIssuesLoaded(issues: List<IssueModel>) {
            DebugAssertions.assertNotNull(postExecutionThread)
            view!!.onSuccess(issues)
            view = null
        }

        override fun onError(errorBundle: ErrorBundle) {
            DebugAssertions.assertNotNull(postExecutionThread)
            postExecutionThread?.post(Runnable {
                // Reads view when the posted runnable executes, so a view already cleared by a
                // success is skipped.
                DebugAssertions.assertNotNull(view)
                if (view == null) return@Runnable
                view!!.onError(errorBundle)
            })
        }

    }

    override fun fetchIssues(callback: IssuesTask.IssuesCallback) {
        view = callback
        threadExecutor.execute(this)
    }

    override fun run() {
        interactor.attach(callback)
    }

}

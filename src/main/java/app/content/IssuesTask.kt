/*
 * Contract for a Runnable that fetches issues and reports either an error bundle or the loaded
 * list.
 */
package app.content

import app.error.ErrorBundle
import com.ralsavia.reader.model.IssueModel

interface IssuesTask : Runnable {
    fun fetchIssues(callback: IssuesCallback)

    interface IssuesCallback {
        fun onError(errorBundle: ErrorBundle)
        fun onSuccess(issues: List<IssueModel>)
    }
}

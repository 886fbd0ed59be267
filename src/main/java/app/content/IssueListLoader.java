/*
 * Implementations load issues for requestedId and report the outcome through the
 * AccountManager.Callback.
 */
package app.content;

import app.account.AccountManager;

/**
 * One state of IssueListInteractor: loads the first issues or the following ones.
 */
interface IssueListLoader {

    void load(String requestedId, AccountManager.Callback callback);
}

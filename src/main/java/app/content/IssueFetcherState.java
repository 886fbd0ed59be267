/*
 * Each implementation decides how fetch loads the issue, given whether a filter is applied.
 */
package app.content;

/**
 * One state of IssueInteractorImpl: how the next load of the issue is fetched.
 */
interface IssueFetcherState {

    void fetch(boolean hasFilter);
}

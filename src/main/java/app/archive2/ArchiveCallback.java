/*
 * Single-method callback that hands over a loaded archive value of the generic type.
 */
package app.archive2;

public interface ArchiveCallback<IssueArchiveType> {

    public void onLoaded(IssueArchiveType archive);
}

/*
 * Assigns the package-private issueLoader field of an ArchiveIssueReceiver from code outside that
 * class.
 */
package app.receiver;

import app.archive2.ArchiveRepository;

// field setter for ArchiveIssueReceiver
public final class ArchiveFieldSetter {
    public static void setIssueLoader(ArchiveIssueReceiver receiver, ArchiveRepository issueLoader) { receiver.issueLoader = issueLoader; }
}

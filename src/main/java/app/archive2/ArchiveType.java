/*
 * Enum whose two values distinguish a local archive from a remote one.
 */
package app.archive2;

public enum ArchiveType {
    LOCAL_ARCHIVE,
    REMOTE_ARCHIVE
}

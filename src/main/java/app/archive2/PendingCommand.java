/*
 * Turns one queued archive command into JSON and back with Gson, copying the issue and publication
 * ids out of the issue when the command is built.
 */
package app.archive2;

import com.google.gson.Gson;
import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * A remote-archive command (put or del) that could not be sent, kept as JSON in the
 * "remote_archive_pending_commands" preference list until it is sent again.
 */
class PendingCommand {

    String command;
    String issueId;
    String publicationId;
    /**
     * Gson also writes private fields, so the JSON carries the whole issue next to the copied ids.
     */
    private PPArchivedIssue issue;

    PendingCommand(String command, PPArchivedIssue issue) {
        this.command = command;
        this.issue = issue;
        this.issueId = issue.getIssueId();
        this.publicationId = issue.getPublicationId();
    }

    PPArchivedIssue getIssue() {
        return issue;
    }

    String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Gson fills the fields by reflection without calling the constructor, so the ids come from
     * the JSON rather than from the issue.
     */
    static PendingCommand fromJson(String json) {
        return new Gson().fromJson(json, PendingCommand.class);
    }
}

/*
 * An immutable value for a page being read. Its equals and hashCode agree on issue and page only,
 * so records that differ only in reason or start time collide in a set or map. Issue equality is
 * whatever PPIssue.equals decides, and a null issue matches only another null issue on the same
 * page.
 */
package app.article2;

import com.ralsavia.reader.model.issue.PPIssue;

import java.util.Objects;

/**
 * A page of an issue being read since startTime. Two records are equal when issue and page are,
 * whatever their reason and start time, so a record can be found again by issue and page.
 */
public class IssueReadRecord {
    private final PPIssue issue;
    private final int page;
    private final String reason;
    private final long startTime;

    public IssueReadRecord(PPIssue issue, int page, String reason, long startTime) {
        this.issue = issue;
        this.page = page;
        this.reason = reason;
        this.startTime = startTime;
    }

    public PPIssue getIssue() {
        return issue;
    }

    public int getPage() {
        return page;
    }

    public String getReason() {
        return reason;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IssueReadRecord)) return false;
        IssueReadRecord other = (IssueReadRecord) o;
        // The int page is compared before the issue's equals is called.
        return page == other.page && Objects.equals(issue, other.issue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(issue, page);
    }
}

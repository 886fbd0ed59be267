/*
 * Mutable holder for one crash dump's name, start and end times, App Center error report, version
 * and file path. Fields are filled in one at a time through setters, and only the report has a
 * getter.
 */
package jalvebex;

import com.microsoft.appcenter.crashes.model.ErrorReport;

import java.util.Date;

public class DumpMetadata {

    private String name;
    private Date startTime;
    private Date endTime;
    private ErrorReport report;
    private String version;
    private String path;

    public ErrorReport getReport() {
        return report;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setReport(ErrorReport report) {
        this.report = report;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

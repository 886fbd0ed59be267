/*
 * Contract for parsing a server response into archived issues, building one issue's command URL,
 * and checking whether a command can run.
 */
package app.archive2;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.IndexedString;

import java.util.ArrayList;

public interface ArchiveParser {
	
	ArrayList<PPArchivedIssue> parseIssues(IndexedString remoteResponse, LocalIssuesArchive localArchive, boolean filterOldVersion);
	
	String buildCommandUrl(String baseUrl, PPArchivedIssue issue);
	
	boolean runCommand(String command, Object[] params);

}

/*
 * Keeps a server-side archive list in step with the device by sending HTTP commands whose URL
 * templates come from AppConfiguration and whose final URLs are built by the archive parser. The
 * last server list is cached as Gson strings in the preference list remote_archive_local_copy, and
 * each put or delete command is mirrored into that cache right away. Commands sent with retry that
 * fail are queued in remote_archive_pending_commands and replayed before the next load; the server
 * list is fetched only when none remain. Lookups and local storage are delegated to a
 * LocalIssuesArchive, and server work runs in AsyncTasks whose callbacks fire on background
 * threads.
 */
package app.archive2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import archive.ArchiveItem;
import archive.ArchivedIssueHolder;
import app.cache.ConnectionFactory;
import app.config.AppConfiguration;
import app.config.ResultCallback;
import app.log.DebugAssertions;
import app.text.StringUtils;
import com.google.gson.Gson;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CompletionListener;
import com.ralsavia.reader.util.HttpClient;
import com.ralsavia.reader.util.HttpConnectionFactory;
import com.ralsavia.reader.util.Injector;
import com.ralsavia.reader.util.IndexedString;
import com.ralsavia.reader.util.IssueListener;
import com.ralsavia.reader.util.PreferenceStringList;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class RemoteIssuesArchive implements ArchiveRepository {

    private LocalIssuesArchive localArchive;
    private Context context;
    /**
     * Parser that turns server responses into issues and builds command URLs; every server call
     * goes through it.
     */
    private ArchiveParser archiveSource;

    public RemoteIssuesArchive(Context context) {

        Injector.registerStoreListener(this);

        this.context = context;
        // Lookups, archiving and removal are delegated to a local archive over the same context.
        localArchive = new LocalIssuesArchive(context);

        AppConfiguration config = AppConfiguration.getInstance();
        DebugAssertions.assertNotNull(config);
    }

    private void loadLocalAndFilter(ArrayList<String> publicationIds,
                                    ArchiveCallback<ArrayList<PPArchivedIssue>> callback)
    {
        if (callback != null) {
            // The cached list is null when nothing was ever saved; retainPublications then does
            // nothing and the callback receives null.
            ArrayList<PPArchivedIssue> issues = loadLocalCopy();
            retainPublications(issues, publicationIds);
            callback.onLoaded(issues);
        }
    }

    private void handleRemoteResponse(IndexedString response,
                                      ArrayList<String> publicationIds,
                                      ArchiveCallback<ArrayList<PPArchivedIssue>> callback)
    {
        ArrayList<PPArchivedIssue> remote = archiveSource.parseIssues(response, localArchive, true);

        // The full parsed list is cached before duplicates and other publications are removed, so
        // later filtering starts from everything the server returned.
        saveLocalCopy(remote);

        if (callback != null) {
            removeDuplicates(remote);
            retainPublications(remote, publicationIds);
            callback.onLoaded(remote);
        }
    }

    /**
     * Later copies of each element, by equals, are removed from the end. Example: A, B, A, A at
     * i=0 has first 0 and last 3, removes 3 then 2, leaving A, B.
     */
    private void removeDuplicates(ArrayList<PPArchivedIssue> issuesList) {
        if (issuesList != null) {
            for (int i = 0; i < issuesList.size(); i++) {
                PPArchivedIssue archivedIssue = issuesList.get(i);
                int firstIndex = issuesList.indexOf(archivedIssue);
                int lastIndex = issuesList.lastIndexOf(archivedIssue);
                while (firstIndex != lastIndex) {
                    issuesList.remove(lastIndex);
                    lastIndex = issuesList.lastIndexOf(archivedIssue);
                }
            }
        }
    }

    private int countPendingCommands() {

        PreferenceStringList pending = new PreferenceStringList("remote_archive_pending_commands", context);

        // A preference that was never written counts as nothing pending.
        if (pending.isUninitialized()) {
            // no issues pending
            return 0;
        }

        for (String command : pending) {
            PendingCommand c = PendingCommand.fromJson(command);
            // Replayed without retry, so a failed command stays in the list once instead of being
            // queued again.
            IndexedString response = sendCommand(c.command, c.getIssue(), false);
            // Only a response with index 200 removes the command; a null response or any other
            // index keeps it.
            if (response != null && response.index == 200) {
                pending.remove(command);
            }
        }

        // The remainder decides whether loadArchivedIssues may fetch from the server.
        return pending.size();
    }

    private void saveLocalCopy(ArrayList<PPArchivedIssue> remote) {

        ArrayList<String> list = new ArrayList<>();

        if (remote != null) {
            for (PPArchivedIssue archivedIssue : remote) {
                list.add(new Gson().toJson(archivedIssue));
            }
        }

        PreferenceStringList.saveList(context, "remote_archive_local_copy", list);
    }

    private void updateLocalCopy(String command, PPArchivedIssue issue) {

        ArrayList<PPArchivedIssue> list = loadLocalCopy();
        // Matching uses the holder's equals against each cached issue.
        ArchivedIssueHolder<PPArchivedIssue> holder = new ArchiveItem(issue);

        int index = -1;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (holder.equals(list.get(i))) {
                    index = i;
                    break;
                }
            }
        }

        // A put adds the issue only when no cached entry matches; a delete removes it only when
        // one does.
        if (command.equals("remote-archive-url-put")) {
            if (index == -1) { // not already present
                list.add(holder.getItem()); // store local issue
            }
        } else if (command.equals("remote-archive-url-del")) {
            if (index > -1) { // is present
                list.remove(holder); // remove local issue
            }
        }

        saveLocalCopy(list);
    }

    /**
     * Float division, so 0 gives Infinity instead of throwing; e.g. 1.4f gives about 0.7142857.
     */
    public static float reciprocal(float value) {
        return 1 / value;
    }

    private static float roundToFiveDigits(float value) {
        // Float.toString gives the shortest decimal digits, so rounding works on those digits;
        // e.g. 0.7142857 rounds half-up to 0.71429.
        BigDecimal bd = new BigDecimal(Float.toString(value));
        bd = bd.setScale(5, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    private void storePendingCommand(String command, PPArchivedIssue issue) {

        PreferenceStringList pending = new PreferenceStringList("remote_archive_pending_commands", context);

        if (!pending.isUninitialized() && pending.size() > 0) {
            Gson parser = new Gson();
            for (String stored : pending) {
                PendingCommand item = parser.fromJson(stored, PendingCommand.class);
                // Commands for the same ids, compared ignoring case, are dropped so only the
                // newest command per issue is queued; e.g. an earlier put is replaced by a later
                // delete.
                if (item.issueId.equalsIgnoreCase(issue.getIssueId())
                        && item.publicationId.equalsIgnoreCase(issue.getPublicationId())) {
                    pending.remove(stored);
                }
            }
        }

        pending.add(new PendingCommand(command, issue).toJson());
    }

    private IndexedString sendDelete(PPArchivedIssue issue, boolean retry) {
        return sendCommand("remote-archive-url-del", issue, retry);
    }

    private void retainPublications(ArrayList<PPArchivedIssue> issues, ArrayList<String> publications) {

        // Nothing is filtered when either list is null or empty, so a null publication list keeps
        // every issue.
        if (issues != null && issues.size() > 0 && publications != null && publications.size() > 0) {

            // iterate over issues as we may need to remove elements
            for (int i = 0; i < issues.size(); i++) {
                PPArchivedIssue issue = issues.get(i);
                boolean toRemove = true;
                for (String publication : publications) {
                    // Publication ids must match exactly, including case.
                    if (issue.getPublicationId().equals(publication)) {
                        toRemove = false;
                        break;
                    }
                }
                if (toRemove) {
                    issues.remove(i);
                    // Stepping back after a removal checks the element that shifted into slot i.
                    i--;
                }
            }
        }
    }

    private float getAspectRatio(String publicationId, String issueId) {
        // 1.4 is returned when no cached entry matches; when several match, the last one wins.
        final float defaultValue = 1.4f;
        float aspectRatio = defaultValue;
        ArrayList<PPArchivedIssue> list = loadLocalCopy();

        if (list != null) {
            for (PPArchivedIssue item : list) {
                if (item.getPublicationId().equalsIgnoreCase(publicationId) &&
                        item.getIssueId().equalsIgnoreCase(issueId)) {
                    // replace the default value with the current value
                    aspectRatio = item.getAspectRatio();
                }
            }
        }
        
        return aspectRatio;
    }

    private ArrayList<PPArchivedIssue> loadLocalCopy() {
        ArrayList<PPArchivedIssue> list = null;
        PreferenceStringList pref = new PreferenceStringList("remote_archive_local_copy", context);
        // Returns null, not an empty list, when the preference has never been written.
        if (!pref.isUninitialized()) {
            list = new ArrayList<>();
            for (int i = 0; i < pref.size(); i++) {
                String archived = pref.getItem(i);
                PPArchivedIssue item = new Gson().fromJson(archived, PPArchivedIssue.class);
                list.add(item);
            }
        }
        return list;
    }

    private IndexedString fetchIssue(PPArchivedIssue issue) {
        IndexedString response = null;
        // Without a network no request is made and null is returned, which makes
        // loadArchivedIssues fall back to the cached copy.
        if (isNetworkAvailable()) {
            response = sendCommand("remote-archive-url-get", issue, false);
        }
        return response;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // All three conditions must hold; a null active network counts as offline.
        return activeNetwork != null &&
                activeNetwork.isConnected() &&
                activeNetwork.isAvailable();
    }

    private IndexedString sendCommand(String command, PPArchivedIssue issue, boolean retry) {

        IndexedString response = null;

        AppConfiguration config = AppConfiguration.getInstance();
        // The command name is a configuration key whose value is the URL template.
        String urlWithParams = config.getConfiguration(command);

        DebugAssertions.assertNotNullWithMessage(urlWithParams, "Command url null in PPRemoteIssuesArchive. Command: " + command);

        float scale = issue.getAspectRatio();
        float aspectScale = -1;
        if (scale != -1) {
            aspectScale = reciprocal(scale);
            aspectScale = roundToFiveDigits(aspectScale);
        }

        // An empty built URL skips the request and the cache update, and the method returns null.
        String content = archiveSource.buildCommandUrl(urlWithParams, issue);

        if (!StringUtils.isEmpty(content)) {

            try {
                // Being offline is turned into an IOException so it follows the same path as a
                // failed request.
                if (!isNetworkAvailable()) {
                    Log.d("Ralsavia", "PPRemoteIssuesArchive, response problem");
                    throw new IOException("Error trying to get response content from server, connection not ready");
                }
                HttpClient grabber = new HttpClient();
                response = grabber.get(content, new ConnectionFactory() {
                    @Override
                    public HttpURLConnection openConnection(String spec) throws IOException {
                        return new HttpConnectionFactory().openConnection2(spec);
                    }
                });
                Log.d("Ralsavia", "PPRemoteIssuesArchive, command: " + content);
                Log.d("Ralsavia", "PPRemoteIssuesArchive, response: " + response.value);

            } catch (IOException e) {
                e.printStackTrace();
                // Only callers that pass retry queue the command for countPendingCommands to
                // replay.
                if (retry) {
                    storePendingCommand(command, issue);
                }
            }

            if (!command.equals("remote-archive-url-get") || !command.equals("remote-archive-url-getissue")) {
                // The cached copy is updated whether or not the request succeeded, so it shows the
                // requested change before the server confirms it.
                if (issue.getPublicationId() != null && issue.getIssueId() != null) {
                    updateLocalCopy(command, issue);
                }
            }
        }

        return response;
    }

    @Override
    public void saveIssues(ArrayList<PPArchivedIssue> issues) {
        // this is not allowed
    }

    @Override
    public void archiveIssue(final PPIssue issue) {
        localArchive.archiveIssue(issue);
    }

    @Override
    public void deleteIssue(PPIssue issue) {
        /** not allowed **/
    }

    @Override
    public void removeIssue(String publicationId, String galleryId) {
        localArchive.removeIssue(publicationId, galleryId);
    }

    @Override
    public void updateIssues(final ArrayList<PPArchivedIssue> archivedIssues, final CompletionListener listener) {

        // onPostExecute calls onComplete on the main thread after every delete has been sent or
        // queued.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                // Remove from remote archive
                for (PPArchivedIssue mArchivedIssue : archivedIssues) {
                    // retry is true, so deletes that fail are queued for replay.
                    sendDelete(mArchivedIssue, true);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }.execute();
    }

    @Override
    public boolean setReadState(String publicationId, String issueId, Boolean isFreeIssue) {
        // The preview flag is ignored; the answer is whether the local archive holds either a full
        // or a preview row.
        return isIssueArchived(publicationId, issueId);
    }

    @Override
    public boolean isIssueArchived(String publicationId, String issueId) {
        return localArchive.isIssueArchived(publicationId, issueId);
    }

    @Override
    public void loadArchivedIssues(final ArchiveCallback<ArrayList<PPArchivedIssue>> callback,
                                   final ArrayList<String> publicationIds) {

        // When runCommand returns false, the callback receives null at once on the caller's
        // thread.
        boolean commandTested = archiveSource.runCommand("remote-archive-url-get", null);
        if (commandTested) {

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    // Pending changes are replayed first; with any left, the cached copy, which
                    // already reflects them, is returned instead of the server list.
                    int result = countPendingCommands();
                    if (result == 0) {
                        // A placeholder with no ids and aspect ratio -1 is sent with the get
                        // command; having no ids, it leaves the cached copy unchanged.
                        PPArchivedIssue issue = new PPArchivedIssue(null, null, null, null, -1, null, null, null, null, null, null, -1, null, -1, null, null, "none", "", false, null, null);
                        IndexedString response = fetchIssue(issue);
                        if (response != null) {
                            // The callback runs on the AsyncTask background thread.
                            handleRemoteResponse(response, publicationIds, callback);
                        } else {
                            loadLocalAndFilter(publicationIds, callback);
                        }
                    } else {
                        loadLocalAndFilter(publicationIds, callback);
                    }
                    return null;
                }
            }.execute();

        } else {
            if (callback != null) {
                callback.onLoaded(null);
            }
        }
    }

    @Override
    public void queueDownload(final String publicationId, final String issueId,
                              final Boolean isFreeIssue, final IssueListener listener, boolean oldVersion) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                // Uses the cached ratio for these ids, or 1.4 when none is cached.
                float aspectRtio = getAspectRatio(publicationId, issueId);
                PPArchivedIssue archivedIssue = new PPArchivedIssue(publicationId, issueId,
                    null, null, aspectRtio, null, null, null, null, null, null, -1, null, -1, null, null, "none", "", false, null, null);

                IndexedString response = sendDelete(archivedIssue, true);
                if (response != null) {
                    // The listener is told only when the delete returns index 202, and it is
                    // called from the background thread.
                    if (listener != null && response.index == 202) {
                        listener.onIssue(new PPIssue(publicationId, issueId));
                    }
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void fetchMetadata(final String publicationId,
                              final String issueId,
                              final ResultCallback<Boolean> callback) {

        ArchiveCallback<ArrayList<PPArchivedIssue>> innerCallback = new ArchiveCallback<ArrayList<PPArchivedIssue>>() {
            @Override
            public void onLoaded(ArrayList<PPArchivedIssue> result) {
                // With a null result the callback is never invoked.
                if (callback != null && result != null) {

                    boolean isPresent = false;
                    for (PPArchivedIssue archivedIssue : result) {
                        if (archivedIssue.getPublicationId().equalsIgnoreCase(publicationId)
                                && archivedIssue.getIssueId().equalsIgnoreCase(issueId)) {
                            isPresent = true;
                            break;
                        }
                    }
                    callback.onResult(isPresent);
                }
            }
        };

        // The whole list is loaded with no publication filter, and ids are matched ignoring case.
        loadArchivedIssues(innerCallback, null);
    }

    @Override
    public PPArchivedIssue findIssue(String publicationId, String issueId) {

        // Looks only in the local archive, preferring the full row over the preview row.
        return localArchive.findIssue(publicationId, issueId);
    }

}

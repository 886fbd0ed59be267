/*
 * Refreshes the stored details of archived issues from the server. doInBackground asks the
 * repository for the archived issues, and the callback does the work: it groups the issues by
 * publication, updates each one from that publication's remote issue list and asset list, drops
 * issues the server no longer lists or that have no assets, and saves each publication's remaining
 * issues. All of this runs on whichever thread the repository calls the callback on.
 */
package app.archive2;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import app.issue.cache.IssuePurchaseType;
import app.model.Asset;
import app.model.Issue;
import app.model.IssueList;
import app.remote.ApiException;
import app.remote.AuthSession;

import com.ralsavia.reader.model.PPArchivedIssue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class ArchiveRefreshTask extends AsyncTask<Void, Void, Void> {

    private final ArchiveRepository archive;
    private final AuthSession store;

    public ArchiveRefreshTask(ArchiveRepository archive, AuthSession store) {
        this.archive = archive;
        this.store = store;
    }

    @NonNull
    private HashMap<String, ArrayList<PPArchivedIssue>> groupByPublication(ArrayList<PPArchivedIssue> issues) {
        HashMap<String, ArrayList<PPArchivedIssue>> issuesByPublication = new HashMap<>();
        for (PPArchivedIssue issue : issues) {
            String publicationId = issue.getPublicationId();
            if (issuesByPublication.get(publicationId) == null) {
                issuesByPublication.put(publicationId, new ArrayList<PPArchivedIssue>());
            }
            issuesByPublication.get(publicationId).add(issue);
        }
        return issuesByPublication;
    }

    /**
     * Changes the issues in place and prunes the map. If fetching one publication's list fails,
     * the error is printed and that publication's issues stay unchanged and are still saved. A
     * failure on one issue affects only that issue.
     */
    private void enrichFromServer(HashMap<String, ArrayList<PPArchivedIssue>> issuesByPublication) {
        ArrayList<PPArchivedIssue> issuesToRemove = new ArrayList<>();
        for (String publicationId : issuesByPublication.keySet()) {
            try {
                IssueList remoteIssues = store.getIssues(publicationId);
                // Asset ids, URLs and the modification date are all resolved with the ARCHIVED
                // purchase type, together with the local issue's preview flag and preview pages.
                IssuePurchaseType purchaseType = IssuePurchaseType.ARCHIVED;
                List<PPArchivedIssue> localIssues = issuesByPublication.get(publicationId);
                if (localIssues != null) {
                    for (int i = 0; i < localIssues.size(); i++) {
                        try {
                            PPArchivedIssue localIssue = localIssues.get(i);
                            int[] previewPages = localIssue.getPreviewPages();
                            boolean preview = localIssue.isPreview();
                            Issue issue = remoteIssues.getIssueById(localIssue.getIssueId());
                            // An issue missing remotely is only queued for removal, because the
                            // map's lists are still being iterated.
                            if (issue == null) {
                                issuesToRemove.add(localIssue);
                            } else {
                                String uniqueId = issue.getUniqueId();
                                int assetId = issue.getAssetId(purchaseType, preview, previewPages);
                                List<Asset> assetsList = store.getAssets(uniqueId, assetId, true);
                                // A null or empty asset list also queues the issue for removal,
                                // and continue skips all the field updates for it.
                                if (assetsList == null || assetsList.isEmpty()) {
                                    issuesToRemove.add(localIssue);
                                    continue;
                                }
                                // Each Asset's toString result goes in as one string element, and
                                // the JSON text of the whole array becomes assetsJson.
                                JSONArray assets = new JSONArray();
                                for (int j = 0; j < assetsList.size(); ++j) {
                                    assets.put(assetsList.get(j).toString());
                                }
                                localIssue.setMetadataUrl(issue.getResolvedMetadataUrl(null, preview, purchaseType));
                                localIssue.setThumbnailsUrl(issue.getThumbnailsUrl(previewPages, preview, purchaseType));
                                localIssue.setTableOfContentsUrl(issue.getTableOfContentsUrl(purchaseType, preview, previewPages));
                                localIssue.setMetadataModifiedOn(issue.getMetadataModifiedOn(purchaseType, preview, previewPages));
                                localIssue.setProductId(String.valueOf(issue.getProductId()));
                                localIssue.setStoreProductId(issue.getStoreProductId());
                                localIssue.setUniqueId(Integer.valueOf(uniqueId));
                                localIssue.setAssetsJson(assets.toString());
                            }
                        } catch (IOException | ApiException e) {
                            e.printStackTrace();
                        }
                    }

                }
            } catch (IOException | ApiException e) {
                e.printStackTrace();
            }
        }

        // Removal runs after iteration has finished. A publication left with no issues is taken
        // out of the map, so deliverIssues never saves an empty list.
        for (PPArchivedIssue issue : issuesToRemove) {
            String publicationId = issue.getPublicationId();
            ArrayList<PPArchivedIssue> list = issuesByPublication.get(publicationId);
            list.remove(issue);
            if (list.isEmpty()) {
                issuesByPublication.remove(publicationId);
            }
        }
    }

    /**
     * Calls saveIssues once for each publication, passing that publication's updated list.
     */
    private void deliverIssues(HashMap<String, ArrayList<PPArchivedIssue>> map) {
        for (String publicationId : map.keySet()) {
            ArrayList<PPArchivedIssue> list = map.get(publicationId);
            archive.saveIssues(list);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // A null or empty result skips grouping and saving entirely.
        final ArchiveCallback<ArrayList<PPArchivedIssue>> callback = new ArchiveCallback<ArrayList<PPArchivedIssue>>() {
            @Override
            public void onLoaded(ArrayList<PPArchivedIssue> issues) {
                if (issues != null && !issues.isEmpty()) {
                    HashMap<String, ArrayList<PPArchivedIssue>> issuesByPublication = groupByPublication(issues);
                    enrichFromServer(issuesByPublication);
                    deliverIssues(issuesByPublication);
                }
            }
        };

        // doInBackground returns as soon as loadArchivedIssues returns. If the repository calls
        // back later, the task has already finished.
        archive.loadArchivedIssues(callback, null);
        return null;
    }

    /**
     * An AsyncTask instance can be executed only once, so a second refresh on the same object
     * throws IllegalStateException.
     */
    public void refresh() {
        execute();
    }
}

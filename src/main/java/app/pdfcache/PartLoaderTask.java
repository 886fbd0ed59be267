/*
 * Background task that walks a list of media part names in order. For each name it fetches the
 * file from ImageCache, moves a cached .zip to its place under the issue, records the name as
 * loaded and publishes progress. Each progress step runs PdfCache.notifyUpdate on the main thread,
 * and notifyUpdate reads getLoadedParts to count what is done. Cancellation is checked before each
 * name, so a cancelled task stops between files.
 */
package app.pdfcache;

import android.os.AsyncTask;
import android.util.Log;

import app.cache.ImageCache;
import app.text.StringUtils;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PartLoaderTask extends AsyncTask<Void, Void, Void> {

    private final ImageCache cache;
    private final String issueName;
    private final PPIssue issue;
    private final FileHelper mover;
    private final PdfCache owner;
    private final List<String> files;
    private final List<String> loadedParts = new ArrayList<>();

    PartLoaderTask(ImageCache cache, String contents, PPIssue issue, FileHelper mover, PdfCache owner, List<String> names) {
        this.cache = cache;
        issueName = contents;
        this.issue = issue;
        this.mover = mover;
        this.owner = owner;
        files = names;
    }

    @Override
    protected Void doInBackground(Void... args) {
        for (int i = 0; i < files.size(); i++) {
            String name = files.get(i);
            try {
                if (isCancelled()) {
                    return null;
                }
                File cached = cache.getFileForceRefresh(name);
                if (cached != null && cached.exists() && name.endsWith(".zip")) {
                    // a media package goes where its readers (PPGalleryActivity, HeaderWebActivity)
                    // look for it: ImageCache.getBitmapPath of its url
                    String fileName = cache.getBitmapPath(issue, name);
                    // When contents is set, the first name is the issue's contents entry
                    // (startMultimediaLoad puts it at index 0), and its package goes to the issue
                    // root's "thumbs" path instead.
                    if (i == 0 && !StringUtils.isEmpty(issueName)) {
                        fileName = cache.getIssueRoot(issue) + "thumbs";
                    }
                    File file = new File(fileName);
                    mover.moveFile(cached, file);
                }
            } catch (IOException e) {
                Log.e("Ralsavia", "PPPdfCache.startLoadingMultimediaFiles - " + e);
            }
            // The name counts as loaded even after an IOException, so progress still moves past a
            // file that failed.
            loadedParts.add(name);
            publishProgress();
        }
        return null;
    }

    public List<String> getLoadedParts() {
        return loadedParts;
    }

    @Override
    protected void onProgressUpdate(Void... units) {
        if (owner != null) {
            owner.notifyUpdate();
        }
    }
}

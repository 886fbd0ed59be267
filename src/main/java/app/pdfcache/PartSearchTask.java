/*
 * Measures the cached size of each given part name on a background thread and hands the resulting
 * name-to-size map to PdfCache.onSizesLoaded on the main thread. A null or empty list gives an
 * empty map. A cancelled task returns null, and AsyncTask then skips onPostExecute.
 */
package app.pdfcache;

import android.os.AsyncTask;

import app.cache.ImageCache;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartSearchTask extends AsyncTask<Void, Void, Map<String, Long>> {

    private PdfCache parent;
    private ImageCache source;
    private PPIssue issue;
    private List<String> parts;

    PartSearchTask(PdfCache pdfCacheManager, ImageCache cacheManager, PPIssue issue, List<String> parts) {
        this.parent = pdfCacheManager;
        this.source = cacheManager;
        this.issue = issue;
        this.parts = parts;
    }

    private void countPart(String fileName, Map<String, Long> sizes) {
        int partSize = FileUtils.getFileSize(source, fileName);
        // Only positive sizes are kept, so PdfCache sums and counts just these names, and
        // getCurrentSizes uses 0 for any loaded name missing here.
        if (partSize > 0) {
            sizes.put(fileName, (long) partSize);
        }
    }

    @Override
    protected Map<String, Long> doInBackground(Void... voids) {
        Map<String, Long> result;
        if (parts != null && !parts.isEmpty()) {
            result = new HashMap<>(parts.size());
            for (String fileName : parts) {
                if (isCancelled()) {
                    return null;
                }
                countPart(fileName, result);
            }
        } else {
            result = new HashMap<>(0);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Map<String, Long> sizes) {
        if (parent != null) {
            parent.onSizesLoaded(issue, sizes);
        }
    }
}

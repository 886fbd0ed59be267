/*
 * Handles the download of a folio's root file. Once the cache delivers it, the file is copied to
 * Folio.xml under the folio's key, the issue is opened in the application, and the wrapped
 * listener is told it started. Failures go to the listener's onError.
 */
package app.issue.cache;

import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import app.cache.ImageCallback;
import app.reader4.ReaderApplication;

class FolioDownloadCallback extends ImageCallback {

    private final ImageCallback listener;
    private final PPIssueFolio folio;

    public FolioDownloadCallback(ImageCallback listener, PPIssueFolio folio) {
        this.listener = listener;
        this.folio = folio;
    }

    @Override
    public void onProgress(int progress, int max) {
        /* Do nothing */
    }

    @Override
    public void onFileReady(String key, File cachedFolio) {
        try {
            String dest = String.format("%s/Folio.xml", folio.getFolioKey());
            // Copying comes first, so openIssue and onIssueStart run only after Folio.xml is
            // written. A missing cached file or a failed copy skips both and goes to onError
            // instead.
            FileUtils.copyStreamToFile(new FileInputStream(cachedFolio), dest);
            ReaderApplication.getApp().openIssue(folio);
            listener.onIssueStart(folio);

        } catch (FileNotFoundException fnf) {
            fnf.printStackTrace();
            listener.onError(fnf);
        } catch (IOException e) {
            e.printStackTrace();
            listener.onError(e);
        }
    }

    @Override
    public void onFailure(Exception e) {
        listener.onError(e);
    }
}

/*
 * Background loader that fetches the bundle configuration JSON from a server address built from a
 * string resource and parses it into a BundleConfig. It then removes the stored auth token and
 * requests each bundle's poster through BitmapCache. Any exception in these steps is caught and
 * returned as the result's error, with no data set.
 */
package app.loader.issue;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import app.bundle.Bundle2;
import app.bundle.BundleConfig;
import app.cache.BitmapCache;
import com.ralsavia.android.weinmagazinde.R;
import app.reader4.ApplicationState;
import app.text.StringUtils;

import com.ralsavia.reader.util.HttpClient;

public class IssueLoader extends AsyncTaskLoader<LoaderResult<BundleConfig>> {

    public IssueLoader(Context context) {
        super(context);
    }

    @Override
    public LoaderResult<BundleConfig> loadInBackground() {
        LoaderResult<BundleConfig> mResult = new LoaderResult<>();
        try {
            String json = new HttpClient().fetchString(app.config2.ServerAddress.fill(getContext(), getContext().getString(R.string.bundle_config_url)));
            BundleConfig bundleConfig = new BundleConfig().setData(json);
            // Runs only after the JSON parsed successfully, so a failed fetch or parse leaves the
            // token in place.
            ApplicationState.getInstance().remove2("authToken");
            downloadAttachments(bundleConfig);
            // Set last, so any failure earlier in the sequence leaves data null.
            mResult.setData(bundleConfig);
        } catch (Exception e) {
            e.printStackTrace();
            mResult.setError(e);
        }
        return mResult;
    }

    private void downloadAttachments(BundleConfig bundleConfig) {
        for (Bundle2 bundle : bundleConfig.getBundles().getItems()) {
            //download Banner
            String url = bundle.getPosterUrl();
            // Bundles with an empty poster URL are skipped.
            if (!StringUtils.isEmpty(url)) new BitmapCache().requestFile(url, null);
        }
    }

}

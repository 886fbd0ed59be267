/*
 * Shows a gallery of images listed in a JSON document that is fetched through ImageCache from the
 * intent's URL. A URL ending in json.html is first rewritten to content.json. Once the cached file
 * is ready it is parsed, and the image paths of its first section feed a GalleryImageAdapter. A
 * parse error or failed download closes the activity, and a configuration change resizes the
 * window to the display and redraws the adapter.
 */
package com.ralsavia.reader.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Gallery;

import androidx.fragment.app.FragmentActivity;

import app.reader4.ReaderApplication;

import app.cache.ImageCache;
import app.cache.ImageCallback;

import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.Injector;

import app.config.GalleryImageAdapter;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.view.IssuePresenter;

import com.ralsavia.android.weinmagazinde.R;


public class PPImageGalleryActivity extends FragmentActivity {
    private String url;

    private Gallery gallery;
    IssuePresenter tracker;
    private GalleryImageAdapter adapter;

    /**
     * Resizes the window to the current display size and, once the JSON has loaded, asks the
     * adapter to redraw for the new size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final int width = getWindowManager().getDefaultDisplay().getWidth();
        final int height = getWindowManager().getDefaultDisplay().getHeight();
        getWindow().setLayout(width, height);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityImageGallery);
        Injector.registerImageGalleryActivity(this);

        gallery = (Gallery) findViewById(R.id.imageGallery);

        final ArrayList<String> urls = new ArrayList<>();
        url = getIntent().getData().toString();

        // For example .../gallery/json.html becomes .../gallery/content.json.
        if (url.endsWith("json.html")) {
            url = url.replace("json.html", "content.json");
        }

        final PPImageGalleryActivity activity = this;

        ImageCache.getInstance().getCachedUrl(url, new ImageCallback() {
            @Override
            public void onFileReady(String url, File f) {
                try {
                    String galleryJsonStr = FileUtils.readFileWithCharset(f.getAbsolutePath(),
                            "UTF-8");
                    JSONTokener jsonTokener = new JSONTokener(galleryJsonStr);
                    // The document must be a JSON array; only its first element's "media" array is
                    // read, taking each entry's "image" string in order.
                    JSONArray sectionsJson = (JSONArray) jsonTokener.nextValue();
                    JSONObject sectionJson = sectionsJson.getJSONObject(0);
                    JSONArray mediaJson = sectionJson.getJSONArray("media");
                    for (int i = 0; i < mediaJson.length(); i++) {
                        final String imagePath = mediaJson.getJSONObject(i).getString("image");
                        urls.add(imagePath);
                    }

                    // adapter is only assigned here, so onConfigurationChanged skips the redraw
                    // until the JSON has loaded.
                    adapter = new GalleryImageAdapter(activity, urls);
                    gallery.setAdapter(adapter);

                } catch (JSONException e) {
                    Log.e("MagReader", "PPImageGalleryActivity.onCreate", e);
                    PPImageGalleryActivity.this.finish();
                }
            }
            @Override
            public void onDownloadFailed(String url, Exception e) {
                Log.e("MagReader", "PPImageGalleryActivity.onCreate", e);
                PPImageGalleryActivity.this.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReaderApplication.onActivityPaused(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReaderApplication.onActivityResumed(this);
        // Passes the gallery kind and the resolved URL to the tracker on each resume.
        tracker.hideSnackbar("gallery", url);
    }

}

/*
 * Shows a swipeable image gallery with a title and description for the selected image. It is
 * opened from a URL that carries either publicationId and issueId or a pubsgallery-post.php
 * address. onCreate first tries a gallery stored with the current issue, ordering its files by
 * gallery.json; otherwise it asks GalleryLoader to fetch one, and GalleryLoadCallback swaps in the
 * loader's items, titles and descriptions once loading starts. The selection listener keeps the
 * text views in step with the selected position, which is reapplied after a configuration change.
 * An optional backgroundcolor query parameter colours the gallery and its parent view.
 */
package com.ralsavia.reader.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.reader4.ReaderApplication;

import app.cache.ImageCache;
import app.cache.ImageCallback;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.Injector;

import app.config.FileGalleryAdapter;
import app.config.GalleryLoader;
import app.config.ProgressGalleryAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.view.IssuePresenter;


import com.ralsavia.android.weinmagazinde.R;


/**
 * La activity per l'apertura di una galleria di immagini
 */
public class PPGalleryActivity extends FragmentActivity {
    /**
     * Items returned by GalleryLoader for a remote gallery; a local gallery leaves this null.
     */
    ArrayList<GalleryLoader.GalleryItem> items = null;
    Gallery gallery;
    private TextView titleView;
    private String issueUrl;
    IssuePresenter tracker;
    private TextView descriptionView;
    /**
     * titles and descriptions are indexed by gallery position; applyAttachmentOrder appends to
     * them, or GalleryLoadCallback replaces them with the loader's lists.
     */
    private List<String> titles = new ArrayList<>();
    private List<String> descriptions = new ArrayList<>();
    /**
     * Last selected position, reapplied in onConfigurationChanged.
     */
    private int selectedPosition = 0;

    private final AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // The lists can be shorter than the adapter, for instance when gallery.json stopped
            // parsing part way, so the text only changes when both lists have an entry.
            if (position < titles.size() && position < descriptions.size()) {
                titleView.setText(titles.get(position));
                descriptionView.setText(descriptions.get(position));
            }
            selectedPosition = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            titleView.setText("");
            descriptionView.setText("");
        }
    };

    /**
     * Returns the index of the first file whose name contains the attachment id
     *
     * @param id    the original attachmentId
     * @param files file list
     * @return the list size, if there's no file with such id in the file name
     */
    private int findAttachmentIndex(String id, List<File> files) {
        int i = 0;
        File f;
        String name;
        // Matching is by substring, so id "7" also matches "b17.jpg"; the first match in list
        // order wins.
        for (; i < files.size(); i++) {
            f = files.get(i);
            name = f.getName();
            if (name.contains(id))
                break;
        }

        return i;
    }

    /**
     * Returns true only when the current issue has a res folder for this gallery. Any exception
     * along the way gives false, and onCreate then falls back to GalleryLoader.
     */
    private boolean loadLocalGallery(String originalUrl) {
        boolean res = false;
        try {
            PPIssue issue = ReaderApplication.getApp().getCurrentIssue();
            String bitmapPath = issue.getAttribute(originalUrl);
            String path = ImageCache.getInstance().getBitmapPath(issue, bitmapPath);
            String galleryPath = path + "/res";
            File folder = new File(galleryPath);
            if (folder.exists() && folder.isDirectory()) {
                // Arrays.asList returns a fixed-size list backed by the array, which still allows
                // the swaps made in applyAttachmentOrder.
                List<File> files = Arrays.asList(folder.listFiles());
                String itemsPath = path + "/gallery.json";
                List<File> items = applyAttachmentOrder(itemsPath, files);
                setGalleryAdapter(new FileGalleryAdapter(this, items));
                ProgressBar progressBar = (ProgressBar) findViewById(R.id.galleryProgress);
                progressBar.setVisibility(View.GONE);
                res = true;
            }
        } catch (Exception e) {
            // no need for report
        }

        return res;
    }

    /**
     * Reorders files in place so that position j holds the file for the j-th entry of
     * post.attachments, and appends each attachment's title and description in the same order.
     * Example: files [b_12.jpg, a_7.jpg] with attachment ids 7 then 12. At j=0, id 7 is found at
     * index 1 and swapped to the front, giving [a_7.jpg, b_12.jpg]. At j=1, id 12 is found at
     * index 1 and swapped with itself. A JSONException ends the loop and keeps the order reached
     * so far.
     */
    private List<File> applyAttachmentOrder(final String path, final List<File> files) {
        try {
            String jsonRaw = FileUtils.readFile(path);
            JSONObject json = new JSONObject(jsonRaw);
            JSONObject post = json.getJSONObject("post");
            JSONArray attachments = post.getJSONArray("attachments");
            for (int j = 0; j < attachments.length(); j++) {
                JSONObject attachment = attachments.getJSONObject(j);
                String description = attachment.getString("description");
                String title = attachment.getString("title");
                String id = attachment.getString("id");
                int index = findAttachmentIndex(id, files);
                Collections.swap(files, j, index);
                descriptions.add(description);
                titles.add(title);
            }
        } catch (JSONException e) {
            // no need for report
        }

        return files;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (gallery != null)
            gallery.setSelection(selectedPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int r;
        int g;
        int b;

        int backgroundcolor;
        Injector.registerGalleryActivity(this);

        setContentView(R.layout.activityGallery);

        try {
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.galleryProgress);
            progressBar.setVisibility(View.VISIBLE);

            Intent intent = getIntent();
            Bundle extras = intent.getExtras();

            issueUrl = intent.getData().toString();
            String originalUrl = extras.getString("original_url");
            int flag = 0;

            // JSON or pubsGallery?
            String publicationId = FileUtils.getQueryParameter(issueUrl, "publicationId");
            String issueId = FileUtils.getQueryParameter(issueUrl, "issueId");

            // Both ids present selects fetchGallery (flag 0); otherwise a pubsgallery-post.php URL
            // selects reloadGallery (flag 1), and any other URL closes the activity.
            if (publicationId != null && issueId != null) {
                flag = 0;
            } else {
                if (issueUrl.contains("pubsgallery-post.php")) {
                    flag = 1;
                } else {
                    flag = 0;
                    finish();
                }
            }

            // Read as six hex digits RRGGBB, e.g. "FF8000" gives r=255, g=128, b=0; an empty or
            // absent value leaves black.
            String backgroundcolorhex = FileUtils.getQueryParameter(issueUrl, "backgroundcolor");
            if (backgroundcolorhex != null) {
                if (backgroundcolorhex.length() > 0) {
                    String tmp = backgroundcolorhex.substring(0, 2);
                    r = Integer.parseInt(tmp, 16);
                    tmp = backgroundcolorhex.substring(2, 4);
                    g = Integer.parseInt(tmp, 16);
                    tmp = backgroundcolorhex.substring(4, 6);
                    b = Integer.parseInt(tmp, 16);
                } else {
                    r = g = b = 0;
                }
            } else {
                r = g = b = 0;
            }
            // The colour is opaque when a background colour is given, and fully transparent otherwise.
            backgroundcolor = Color.argb(backgroundcolorhex != null && backgroundcolorhex.length() > 0 ? 255 : 0, r, g, b);

            gallery = (Gallery) findViewById(R.id.gallery);
            titleView = (TextView) findViewById(R.id.galleryTitle);
            descriptionView = (TextView) findViewById(R.id.galleryDescription);

            gallery.setBackgroundColor(backgroundcolor);
            gallery.setOnItemSelectedListener(itemSelectedListener);

            View parentView = findViewById(R.id.galleryBackground);
            parentView.setBackgroundColor(backgroundcolor);

            Display display = getWindowManager().getDefaultDisplay();
            // Uses the longer display side, so the width passed to the loader is the same in
            // portrait and landscape.
            int width = display.getWidth() > display.getHeight() ? display.getWidth() : display.getHeight();

            if (!loadLocalGallery(originalUrl)) {
                if (flag != 0) {
                    items = GalleryLoader.getInstance().reloadGallery(issueUrl, new GalleryLoadCallback(), width);
                } else {
                    items = GalleryLoader.getInstance().fetchGallery(publicationId, issueId,
                            new GalleryLoadCallback(), width);
                }

                // Items returned at once are shown right away; otherwise GalleryLoadCallback sets
                // the adapter later.
                if (items != null) {
                    setGalleryAdapter(new ProgressGalleryAdapter(this, progressBar, items));
                }
            }
        } catch (Exception e) {
            // Any failure during setup, such as missing intent data or extras, logs the error,
            // shows an error toast and closes the gallery.
            Log.e("MagReader", "PPGalleryActivity.onCreate - ", e);
            FileUtils.showToast(R.string.galleryError, Toast.LENGTH_LONG);
            finish();
        }
    }

    private void setGalleryAdapter(BaseAdapter adapter) {
        gallery.setAdapter(adapter);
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
        // Records this gallery view against the current issue, with its URL.
        tracker.saveIssue(ReaderApplication.getApp().getCurrentIssue(), "gallery", issueUrl, null);
    }

    /**
     * Receives loader events; failures are ignored, and onStart switches the screen to the
     * loader's items, titles and descriptions.
     */
    private class GalleryLoadCallback extends ImageCallback {
        @Override
        public void onFailure(Exception e) {
        }

        @Override
        public void onStart(String url) {
            // The update is posted to the main thread because it replaces lists the selection
            // listener reads and sets a new adapter on a view.
            ReaderApplication.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    GalleryLoader loader = GalleryLoader.getInstance();
                    items = loader.getItems();
                    titles = loader.getTitles();
                    descriptions = loader.getDescriptions();
                    ProgressBar progressBar = (ProgressBar) findViewById(R.id.galleryProgress);
                    setGalleryAdapter(new ProgressGalleryAdapter(PPGalleryActivity.this, progressBar, items));
                }});
        }
    }
}

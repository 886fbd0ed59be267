/*
 * Opens the file at the path passed to start with Android's PdfRenderer and lists its pages in a
 * ListView, with PageAdapter rendering each page on demand at the list's width. Rendered bitmaps
 * go into a cache bounded by bytes, so scrolling back reuses them. The renderer and its descriptor
 * last as long as the activity; if opening fails, the activity shows the error and finishes.
 */
package com.ralsavia.simplepdfrendering;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

import app.log.Logger;

/**
 * A plain viewer for a PDF file linked from an issue's pages: the pages one under the other, each
 * rendered to the width of the screen.
 */
public class PPSimplePDFActivity extends AppCompatActivity {

    private static final String EXTRA_PATH = "com.ralsavia.simplepdfrendering.path";

    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    /**
     * Holds up to an eighth of the heap in bytes. With a 256 MB heap that is 32 MB, and a
     * 1080x1398 ARGB_8888 page takes 6,039,360 bytes, so about five pages fit.
     */
    private final LruCache<Integer, Bitmap> pages = new LruCache<Integer, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(Integer key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static void start(Context context, String path) {
        Intent intent = new Intent(context, PPSimplePDFActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        try {
            descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException e) {
            Logger.warning("PPSimplePDFActivity - cannot open " + path + ": " + e.getMessage());
            // String.valueOf shows "null" instead of failing when the exception has no message.
            Toast.makeText(this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ListView list = new ListView(this);
        list.setDividerHeight(0);
        list.setBackgroundColor(Color.DKGRAY);
        list.setAdapter(new PageAdapter());
        setContentView(list);
    }

    private Bitmap renderPage(int index, int width) {
        // The cache key is the page index alone, so the first width a page is rendered at is the
        // one reused.
        Bitmap cached = pages.get(index);
        if (cached != null) {
            return cached;
        }
        // try-with-resources closes the page before another can be opened, because PdfRenderer
        // allows only one open page at a time.
        try (PdfRenderer.Page page = renderer.openPage(index)) {
            float scale = (float) width / Math.max(1, page.getWidth());
            // Scales the page to the target width: a 612x792-point page at width 1080 gives a
            // scale of 1.7647 and a height of round(1397.6) = 1398.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, Math.round(page.getHeight() * scale)), Bitmap.Config.ARGB_8888);
            // Painted white first, because the renderer draws only the page content and would
            // otherwise leave unpainted areas transparent.
            bitmap.eraseColor(Color.WHITE);
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pages.put(index, bitmap);
            return bitmap;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the cached bitmaps, then closes the renderer and after it the descriptor; both are
        // null when onCreate failed.
        pages.evictAll();
        if (renderer != null) {
            renderer.close();
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
        }
    }

    private class PageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return renderer != null ? renderer.getPageCount() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(PPSimplePDFActivity.this);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setAdjustViewBounds(true);
            // Before layout the list's width is 0, so the screen width is used instead.
            int width = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
            view.setImageBitmap(renderPage(position, width));
            return view;
        }
    }
}

/*
 * Shows one thumbnail per entry of the book's contents list in a RecyclerView, with its position
 * as page number and a red icon. Taps are forwarded to an OnPageClickListener. onBindViewHolder
 * loads the page image from disk when its file exists under basePath. The icon is shown only when
 * PageFiles finds a bookmark for that page in the BookmarkList cache. Each holder registers itself
 * as the click listener of its row view and reports its current adapter position.
 */
package app.reader2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.ralsavia.android.weinmagazinde.R;

import storage.PageFiles;

import com.ralsavia.hpubreader.hpub.BookJson;

import java.io.File;

import bookmarks.Bookmark;
import bookmarks.BookmarkList;

public class PageThumbnailAdapter extends RecyclerView.Adapter<PageThumbnailAdapter.PageViewHolder> {

    private OnPageClickListener clickListener;
    private String bookName;
    private String issueName;
    private String suffix;
    private BookJson book;
    private String basePath;
    private BookmarkList cache;

    public PageThumbnailAdapter(String bookName, String issueName, String suffix, BookJson book, String basePath, BookmarkList cache, OnPageClickListener clickListener){
        this.bookName   = bookName;
        this.issueName  = issueName;
        this.suffix     = suffix;
        this.book       = book;
        this.basePath   = basePath;
        this.cache      = cache;
        this.clickListener = clickListener;
    }

    /**
     * The key uses the position minus two, together with the book name, issue name, suffix and
     * preview flag. For example, position 5 looks up index 3, and positions 0 and 1 produce
     * negative indices. It returns true when findBookmark yields a non-null entry.
     */
    private boolean isDownloaded(int index){
        String key = Bookmark.buildKey(bookName, issueName, index - 2, suffix, book.isPreviewEnabled());
        return PageFiles.findBookmark(cache, key) != null;
    }

    @Override public int getItemCount() {
        return book.getContents().size();
    }

    /**
     * Contents entries are cast to String and resolved against basePath. When the file is absent
     * no bitmap is set, so a recycled holder keeps the image it showed last. The number shown is
     * the zero-based position.
     */
    @Override public void onBindViewHolder(PageViewHolder holder, int position) {
        String filePath = (String) book.getContents().get(position);
        File file = new File(PageFiles.pagePath(basePath, filePath));
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            holder.thumbnail.setImageBitmap(bitmap);
        }
        holder.pageNumber.setText(String.valueOf(position));
        // SRC_IN tints the icon's opaque shape solid red; whether it shows is decided just below
        // by isDownloaded.
        holder.lockIcon.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);

        if (isDownloaded(position)) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }
        holder.boundItem = filePath;
    }

    @Override public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View convertView = layoutInflater.inflate(R.layout.pageThumbnailItem, parent, false);
        return new PageViewHolder(convertView);
    }

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    public class PageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbnail;
        ImageView lockIcon;
        TextView pageNumber;
        String boundItem;

        public PageViewHolder(View convertView) {
            super(convertView);

            thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            lockIcon = (ImageView) convertView.findViewById(R.id.lockIcon);
            pageNumber = (TextView) convertView.findViewById(R.id.pageNumber);

            convertView.setOnClickListener(this);
        }

        /**
         * getAdapterPosition can be NO_POSITION (-1) while an item is being removed, and that
         * value is passed on unchanged.
         */
        @Override public void onClick(View v) {
            clickListener.onPageClick(getAdapterPosition());
        }

    }

}

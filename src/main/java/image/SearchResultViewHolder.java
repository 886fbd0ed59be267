/*
 * Fills one search-result row: a title with the matched text highlighted, a subtitle, and a
 * thumbnail loaded in the background. bind is the entry point and skips rebinding when the row
 * already shows the same result at the same position. Titles that contain mark tags get each
 * marked span highlighted with the tags removed; otherwise the first case-insensitive occurrence
 * of the query is highlighted. The holder passes itself to BitmapLoadTask as the listener, and
 * loadFinished puts the finished bitmap into the view.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ralsavia.reader.view.PPTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ralsavia.android.weinmagazinde.R;
import search.SearchResult;

public class SearchResultViewHolder implements OnThumbnailLoadFinishedListener {
    /**
     * Starts at -1, which no adapter position equals, so the first bind always runs.
     */
    int position = -1;
    PPTextView titleView;
    PPTextView subtitleView;
    ImageView thumbnailView;
    private Context context;
    private SearchResult boundResult;

    public SearchResultViewHolder(Context context) {
        this.context = context;
    }

    private void applyMarkedHighlights(SearchResult result, SpannableStringBuilder spannableTitle) {
        StringBuffer sb = new StringBuffer();
        Pattern pattern = Pattern.compile("<mark>.*?</mark>");
        Matcher matcher = pattern.matcher(result.getText());
        while (matcher.find()) {
            // appendReplacement appends to sb, so sb is emptied each round to hold only the text
            // since the previous mark plus this mark.
            sb.setLength(0);
            String mark = matcher.group().replaceFirst("<mark>(.*?)</mark>", "$1");
            matcher.appendReplacement(sb, Matcher.quoteReplacement(mark));
            spannableTitle.append(sb.toString());

            // The mark text sits at the end of what was just appended; for "a <mark>wine</mark> b"
            // the first round appends "a wine" and highlights its last four characters.
            int start = spannableTitle.length() - mark.length();
            spannableTitle.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.searchHighlight)),
                    start, spannableTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        sb.setLength(0);
        // appendTail adds whatever follows the last mark, such as " b" in that example, without a
        // highlight.
        matcher.appendTail(sb);
        spannableTitle.append(sb.toString());
    }

    private void applyPlainHighlight(SearchResult result, SpannableStringBuilder spannableTitle) {
        // Both sides are lowercased, so text "Red Wine" and query "wine" give start 4 and end 8.
        int keywordStartingIndex = result.getText().toLowerCase().indexOf(result.getQuery().toLowerCase());
        int keywordEndingIndex = keywordStartingIndex + result.getQuery().length();
        spannableTitle.append(result.getText());
        // The keyword may be absent from the text
        if (keywordStartingIndex >= 0) {
            spannableTitle.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.searchHighlight)),
                    keywordStartingIndex, keywordEndingIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void loadThumbnail(SearchResult result, Integer position) {
        Uri oldThumbnailBlob = result.getThumbnailUri();
        if (oldThumbnailBlob != null) {
            if (thumbnailView != null) {
                // Clears the previous image first so a reused row shows no stale thumbnail while
                // the new one loads.
                thumbnailView.setImageBitmap(null);
            }
            BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(position, this, context.getContentResolver());
            bitmapLoadTask.execute(oldThumbnailBlob);
        }
    }

    private void bindSubtitle(@NonNull SearchResult result) {
        subtitleView.setText(result.getSubtitle() + "");
    }

    private void bindTitle(@NonNull SearchResult result) {
        SpannableStringBuilder spannableTitle = new SpannableStringBuilder();
        if (result.getText().contains("<mark>")) {
            applyMarkedHighlights(result, spannableTitle);
        } else {
            applyPlainHighlight(result, spannableTitle);
        }
        titleView.setText(spannableTitle);
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void loadFinished(Bitmap bitmap) {
        setThumbnail(bitmap);
    }

    public void setThumbnail(Bitmap bitmap) {
        if (thumbnailView != null) {
            thumbnailView.setImageBitmap(bitmap);
        }
    }

    public void bind(SearchResult result, Integer position) {
        // Skips a row already bound to this result at this position; comparing Integer with int unboxes position.
        if ((this.position != position || this.boundResult != result) && result != null) {
            this.position = position;
            this.boundResult = result;
            bindTitle(result);
            bindSubtitle(result);
            loadThumbnail(result, position);
        }
    }
}

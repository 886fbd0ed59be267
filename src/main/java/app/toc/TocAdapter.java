/*
 * Feeds a ListView one row per page of an IssueData. Each row shows the page thumbnail, the page
 * name as primary text and the page title as secondary text when there is one. Rows are inflated
 * once and then recycled through a holder kept in the view tag. Text colors are reapplied through
 * ColorHelper on every bind.
 */
package app.toc;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.util.ColorHelper;
import com.ralsavia.reader.view.PPTextView;

import app.reader3.IssueData;

import com.ralsavia.android.weinmagazinde.R;


public class TocAdapter extends BaseAdapter {
    private final ColorHelper textFormatter = new ColorHelper();
    private final FragmentActivity activity;
    private final IssueData data;

    /**
     * Reassigned on every getView call to the holder of the row being bound, so it carries no
     * state from one call to the next.
     */
    private ViewHolder currentHolder;

    public TocAdapter(FragmentActivity activity, IssueData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        // There is one row per page, so the positions passed to the other methods run from 0 to
        // getPageCount() - 1.
        return data.getPageCount();
    }

    @Override
    public Object getItem(int position) {
        return data.getPageData(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle. A new row is inflated with
        // attachToRoot false, because the ListView adds it itself, and its holder is stored in the
        // tag so later reuse can find it.
        if (convertView == null) {
            currentHolder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.toc_item, parent, false);

            currentHolder.row = convertView;

            convertView.setTag(currentHolder);
        } else {
            currentHolder = (ViewHolder) convertView.getTag();
        }

        ImageView thumb = (ImageView) currentHolder.row.findViewById(R.id.toc_item_thumbnail);
        PPTextView secondaryText = (PPTextView) currentHolder.row.findViewById(R.id.toc_item_secondary_text);

        Resources resources = activity.getResources();
        textFormatter.setTextViewColor(resources, "ui-panels-secondary-text", R.color.ui_panels_secondary_text, secondaryText);

        PPTextView primaryText = (PPTextView) currentHolder.row.findViewById(R.id.toc_item_text);
        textFormatter.setTextViewColor(resources, "ui-panels-text", R.color.ui_panels_text, primaryText);

        try {
            Uri thumbUri = data.getThumbnailUri(position);
            thumb.setImageURI(thumbUri);
        } catch (OutOfMemoryError e) {
            Log.w("Ralsavia", "PPTableOfContentsAdapter.getView - memory warning");
            System.gc();
        }

        String title = data.getPageTitle(position);

        // Both branches set visibility because a recycled row may arrive hidden or shown from the
        // position it held before.
        if (title != null) {
            secondaryText.setVisibility(View.VISIBLE);
            secondaryText.setText(title);
        } else {
            secondaryText.setVisibility(View.GONE);
        }

        primaryText.setText(data.getPageName(position));

        return currentHolder.row;
    }

    private static class ViewHolder {
        View row;
    }
}

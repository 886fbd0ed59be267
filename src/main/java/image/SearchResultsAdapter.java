/*
 * Lists search results in an AdapterView, reusing row views together with the
 * SearchResultViewHolder stored in each view's tag. Every getView call ends in holder.bind with
 * the result and its position.
 */
package image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import com.ralsavia.android.weinmagazinde.R;

import search.SearchResult;

public class SearchResultsAdapter extends BaseAdapter {
    /**
     * Holds only the holder from the most recent getView call; each row's own holder lives in its
     * view tag.
     */
    private SearchResultViewHolder holder;
    private final Context context;
    private List<SearchResult> results;

    public SearchResultsAdapter(Context context, List<SearchResult> results) {
        super();
        this.context = context;
        this.results = results;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int i) {
        return results.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are simply positions, so they change when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            holder = new SearchResultViewHolder(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.searchResultItem, parent, false);
            holder.titleView = view.findViewById(R.id.searchResultTitle);
            holder.thumbnailView = view.findViewById(R.id.searchResultThumbnail);
            holder.subtitleView = view.findViewById(R.id.searchResultSubtitle);
            view.setTag(holder);
        } else {
            // A recycled view brings its holder back from the tag, letting bind skip work when
            // position and result are unchanged.
            holder = (SearchResultViewHolder) view.getTag();
        }
        SearchResult result = results.get(position);
        holder.bind(result, position);
        return view;
    }
}

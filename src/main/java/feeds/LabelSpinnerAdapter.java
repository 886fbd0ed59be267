/*
 * Base spinner adapter: subclasses supply the labels and the count, and this class inflates one
 * row layout and shows or hides its parts for the closed view or the dropdown. select records the
 * chosen position, which only the dropdown mark reads.
 */
package feeds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsavia.android.weinmagazinde.R;

/**
 * A spinner of labels in the newsstand search: the closed view shows the selected label with a
 * down arrow, the dropdown shows the prompt, a mark on the selected row and separators.
 */
public abstract class LabelSpinnerAdapter extends BaseAdapter {
    protected final Context context;
    /**
     * The position of the marked row. It starts at 0, the first row.
     */
    private int selected;

    protected LabelSpinnerAdapter(Context context) {
        this.context = context;
    }

    /** The text of the row at the position. */
    protected abstract String getLabel(int position);

    public void select(int position) {
        selected = position;
        // Redraws the rows so the mark moves to the new position.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // A row's position also serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, true);
    }

    private View createItemView(int position, boolean isDropDown) {
        // Every row, closed or dropdown, uses the same layout. The visibility flags below decide
        // which parts show.
        View layout = View.inflate(context, R.layout.fragment_search_newstand_type_item, null);
        ((TextView) layout.findViewById(R.id.nameTextView)).setText(getLabel(position));
        // The prompt appears only in the dropdown, above row 0, and never in the closed view.
        layout.findViewById(R.id.prompt).setVisibility(isDropDown && position == 0 ? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.selectedImageView).setVisibility(isDropDown && position == selected ? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.arrowImageView).setVisibility(isDropDown ? View.GONE : View.VISIBLE);
        // Separators go between dropdown rows, so the last row, at index getCount() - 1, has none.
        // With 3 rows, rows 0 and 1 get a separator.
        layout.findViewById(R.id.separator).setVisibility(isDropDown && position != getCount() - 1 ? View.VISIBLE : View.GONE);
        return layout;
    }
}

/*
 * Spinner adapter over a publication list that is read once, in the constructor. createItemView
 * inflates both the closed view and every drop-down row fresh from the same layout, without
 * reusing views, and then sets what each part shows. The closed view shows a down arrow. Drop-down
 * rows show a selection mark on the selected publication, a prompt above the first row and a
 * separator under every row except the last. selectPublication changes which publication gets the
 * mark; rows are matched to it by publication id.
 */
package app.feeds;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitcore.domain.Publication;

import app.model.PublicationList;

import java.util.List;

public class PublicationSpinnerAdapter extends BaseAdapter {

    private List<Publication> publications;
    private Publication selectedPublication;
    private Context context;

    public PublicationSpinnerAdapter(PublicationList publicationList, Publication selectedPublication, Context context) {
        this.publications = publicationList.getPublications();
        this.selectedPublication = selectedPublication;
        this.context = context;
    }
    
    private int selectionVisibility(Publication item) {
        // Compares ids, not objects, so another Publication instance with the same id still counts
        // as selected. selectedPublication must be non-null whenever drop-down rows are built.
        return item.getPublicationId().equals(selectedPublication.getPublicationId()) ? View.VISIBLE : View.GONE;
    }
    
    private View createItemView(int position, boolean isDropDown) {
        Publication publication = publications.get(position);
        // convertView is never used, so each row starts from the layout's defaults. That is why
        // bindPrompt only ever has to turn the prompt on, and the other bind steps set visibility
        // outright.
        View layout = View.inflate(context, R.layout.fragment_search_newstand_publication_item, null);
        bindPublicationName(publication, layout);
        bindPrompt(position, isDropDown, layout);
        bindSelectionMark(publication, isDropDown, layout);
        bindDownArrow(isDropDown, layout);
        bindSeparator(position, isDropDown, layout);
        return layout;
    }
    
    private int getRowVisibility(Publication publication, boolean isDropDown) {
        return isDropDown ? selectionVisibility(publication) : View.GONE;
    }

    private void bindSelectionMark(Publication publication, boolean isDropDown, View layout) {
        setSelectedIndicator(getRowVisibility(publication, isDropDown), layout);
    }

    private void setSelectedIndicator(int state, View layout) {
        View markView = layout.findViewById(R.id.search_publication_selected);
        markView.setVisibility(state);
    }

    private void bindDownArrow(boolean isDropDown, View layout) {
        int rowState = isDropDown ? View.GONE : View.VISIBLE;
        View arrow = layout.findViewById(R.id.search_publication_down_arrow);
        arrow.setVisibility(rowState);
    }

    private void bindPublicationName(Publication publication, View layout) {
        TextView nameView = (TextView) layout.findViewById(R.id.search_publication_name);
        nameView.setText(publication.getPublicationName());
    }
    
    private void bindPrompt(int position, boolean isDropDown, View layout) {
        if (isDropDown && position == 0) {
            View promptView = layout.findViewById(R.id.search_prompt);
            promptView.setVisibility(View.VISIBLE);
        }
    }

    private void bindSeparator(int position, boolean isDropDown, View layout) {
        int separatorState = View.GONE;
        // With three publications, drop-down rows 0 and 1 show the separator and row 2, the last,
        // does not. The closed view never shows one.
        if (isDropDown && position != getCount() - 1) {
            separatorState = View.VISIBLE;
        }
        
        View separator = layout.findViewById(R.id.search_item_separator);
        separator.setVisibility(separatorState);
    }
    
    @Override
    public int getCount() {
        return publications.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, true);
    }

    @Override
    public Object getItem(int index) {
        return publications.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position is used as the id, so ids follow list order and are not stable;
        // hasStableIds reports this as false.
        return index;
    }

    @Override
    public int getItemViewType(int index) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, false);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return publications.isEmpty();
    }

    /**
     * Registration is ignored, so no observer is ever attached and notifyDataSetChanged reaches
     * none.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
    
    /**
     * Only moves the selection mark, and it shows up the next time rows are built. A position
     * outside the list throws IndexOutOfBoundsException.
     */
    public void selectPublication(int position) {
        selectedPublication = publications.get(position);
    }
}

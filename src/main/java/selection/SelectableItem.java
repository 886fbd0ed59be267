package selection;

import android.view.View;

import archive.ArchivedIssueHolder;
import androidx.fragment.app.FragmentActivity;
import selection2.Selectable;

/**
 * A view wrapper that can be bound to an archived issue and toggled between selected, selectable
 * and checkbox states.
 */
public interface SelectableItem<T> {

	/** @return the view representing the item */
	View getView();
	/**
	 * Binds a model to the view represented by this object
	 * */
    void bindView(ArchivedIssueHolder<T> item, int pos, boolean selected, Selectable selectable, SelectionItemActions controller, FragmentActivity activity);

    void setSelected(boolean selected);

    void setSelectable(boolean selectable);

    void setCheckboxVisible(boolean visible);

}

/*
 * Contract for an item whose selection and highlight can be set and toggled by clicks.
 */
package selection2;

import android.view.View;

public interface Selectable<ItemType> {
    public void setSelected(boolean selected);
    public void setHighlighted(boolean highlighted);
    public ItemType getItem();
    public boolean onClick(View view);
}

/*
 * Declares the per-item actions a selectable item can trigger, each receiving the view that raised
 * it.
 */
package selection;

import android.view.View;

public interface SelectionItemActions {

    void onItemOpen(View view);

    void onItemDownload(View view);

    void onItemShare(View view);

    void onItemDelete(View view);

    void onItemBookmark(View view);

    void onItemMove(View view);

    void onItemRename(View view);
}

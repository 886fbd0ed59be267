/*
 * View contract that shows a list of PageLink items.
 */
package app.nav;

import java.util.List;

import app.navigation2.PageLink;

public interface ItemListView extends BaseView {

    void showItems(List<PageLink> items);
}

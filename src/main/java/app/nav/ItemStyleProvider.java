/*
 * Interface through which rendering code asks, mostly by integer id, for sizes, flags, text,
 * colors and resources. Callers also hand it views, holders and a ColorApplier to bind. Besides
 * these lookups it builds objects: RecyclerView layout managers, the template's bottom bar and
 * banners container, and SelectionItemActions for an issue. All rules live in implementations, and
 * callers depend only on these signatures.
 */
package app.nav;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import selection.SelectionItemActions;

import com.ralsavia.paperlitsp.presentation.view.adapter.SPViewHolder;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.NewsstandBannersContainer;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;

import app.feeds.TabbedFragment;
import app.config2.ColorApplier;
import app.presenter.BelriMexView;
import app.navigation.IssueListener;

/**
 * Supplies layout and styling values used when rendering items.
 */
public interface ItemStyleProvider {

    /**
     * Total item count. Unlike most queries here, it takes no id.
     */
    int getItemTotal();

    boolean isClickable(int id);

    /**
     * Content bounds need only a Context, while getInsetRect takes an Activity.
     */
    Rect getContentRect(Context activity, int id);

    int getPadding(int id);

    int getMinWidth(int id);

    String getDescription(int id);

    boolean isEnabled(int id);

    void onItemClick(int id, ColorApplier applier, View view, Context context);

    int getItemHeight(int id);

    boolean isOptional(int id);

    boolean isTablet(Context context, int id);

    int getSubtitleId(int id);

    void onItemLongClick(int id, ColorApplier subscriptionApplier, View view, Context context);

    boolean isMenuItem(int id);

    boolean isHighlighted(int id);

    Rect getInsetRect(Activity a, int id);

    int getRowHeight(int id);

    int getFirstIndex(int id);

    String getSectionName(int id);

    /**
     * Gives a size for an id, computed with an Activity and a caller-supplied padding.
     */
    int computeSize(Activity a, int id, int padding);

    int getMaxLines(int id);

    int getMarginTop(int id);

    boolean isAnimated(int id);

    int getSpanSize(int id);

    boolean isSelectable(int id);

    boolean isVisibleInList(int id);

    boolean isPurchased(int id);

    String getItemTitle(int id);

    int getRowCount(int id);

    /**
     * Picks a layout for an id based on a boolean state flag.
     */
    int getLayoutForState(boolean b, int id);

    boolean isStarred(int id);

    void bindTitle(int id, ColorApplier applier, PPTextView mTitle);

    int getBadgeCount(int id);

    /**
     * Takes both the title and subtitle PPTextViews along with the applier, and returns an int.
     */
    int measureText(int id, PPTextView textView, PPTextView mSubtitle, ColorApplier applier, Context context);

    int getQuality(int id);

    int getTextColor(int id);

    boolean isDownloadable(int id);

    boolean isExpandable(int id);

    float getTextSize(Context context, int id);

    int getWidth(int id);

    boolean isVisibleItem(int id);

    boolean isSeparator(int id);

    /**
     * Takes no id; the int argument is named reverse.
     */
    void bindItem(Context context, View view, int reverse, ColorApplier applier);

    int getSortOrder(int id);

    int getMinHeight(int id, Context context);

    int getIconRes(int id);

    boolean isRead(int id);

    boolean showDialog(int id, FragmentActivity activity);

    /**
     * Name-based lookups: a resource id here, plus getIdByName and getTypeByName, all resolve from
     * a String.
     */
    int getResourceIdByName(String id);

    /**
     * One of three holder binders, alongside onBindViewHolder and rebindViewHolder. This method
     * and rebindViewHolder take an extra leading int before the Context.
     */
    void bindViewHolder(int drawableId, Context context, ColorApplier applier, SPViewHolder holder, int position);

    /**
     * Layout manager factories: grid and linear take an id first, while createListLayout takes the
     * Activity and a column count.
     */
    RecyclerView.LayoutManager createGridLayout(int id, Activity activity);

    int getIdByName(String id);

    boolean isPreviewEnabled(int menuId);

    int getItemMargin(int id, ColorApplier applier, View view, Context context);

    boolean isFullWidth(int id);

    int getBackgroundRes(int backgroundRes);

    boolean hasSubtitle(int id);

    int getColumnCount(int columnCount);

    void onBindViewHolder(Context context, ColorApplier applier, SPViewHolder holder, int position);

    /**
     * The bottom bar of the template; createBannersContainer gives its banners container.
     */
    NewsstandBottomBar createBottomBar(Activity simpleNavigator, int size);

    /**
     * Builds the actions for an issue. createIssueFragmentDefault takes the same parameters minus
     * drawerPadding.
     */
    SelectionItemActions createIssueFragment(int resId, FragmentActivity context, IssueModel issue, IssueListener listener, int drawerPadding, BelriMexView actionsView);

    boolean isCoverVisible(int id);

    boolean isLocked(int id);

    int getPaddingBottom(int id);

    /**
     * Companion to createBottomBar, taking the same Activity and size arguments.
     */
    NewsstandBannersContainer createBannersContainer(Activity simpleNavigator, int size);

    boolean isDismissible(int id);

    int getPriceLevel(int id);

    void rebindViewHolder(int badgeBackground, Context context, ColorApplier applier, SPViewHolder holder, int position);

    boolean hasCover(int id, Context context);

    boolean isLastItem(int id);

    boolean isFirstItem(int id);

    void bindLabel(int id, TextView mLabel);

    int getTypeByName(String id);

    RecyclerView.LayoutManager createListLayout(Activity activity, int columnCount);

    /**
     * Takes a template number and returns a color key string resource id, or -1.
     */
    int getSecondaryTintColorKey(int sortOrder);

    RecyclerView.LayoutManager createLinearLayout(int id, Activity activity);

    boolean isFooterItem(int id);

    int computeLayoutWidth(int sectionIndex, ColorApplier applier, Context context, View container);

    String formatTitle(String itemTitle);

    int getIndexOf(String id, int margin);

    /**
     * Takes a mutable ArrayList of PageScrollListener from the caller and returns a boolean.
     */
    boolean collectItems(int id, ArrayList<PageScrollListener> mListeners);

    void bindCover(Context context, int drawableId, boolean rowHeight, View cover, ColorApplier applier);

    boolean isHeaderItem(int id);

    SelectionItemActions createIssueFragmentDefault(int resId, FragmentActivity context, IssueModel issue, IssueListener listener, BelriMexView actionsView);

    boolean isExpanded(int drawableId);

    boolean isSelected(int id);

    boolean isRecyclable(int id);

    /**
     * Decides, using a Context and a TabbedFragment, whether the item for an id can open an
     * article.
     */
    boolean canOpenArticle(Context context, int id, TabbedFragment item);

    int getBannerHeight(Context context, int id);

    /**
     * Takes an applier, a view and a Context but no id.
     */
    void onItemAttached(ColorApplier applier, View view, Context context);

    /**
     * Element type of the list passed to collectItems. onScrolled receives dx and dy as ints.
     */
    interface PageScrollListener {

        void onScrolled(int dx, int dy);
    }
}

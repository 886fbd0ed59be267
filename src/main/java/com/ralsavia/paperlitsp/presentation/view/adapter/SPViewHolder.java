/*
 * Base row holder for issue lists that drives a fixed bind sequence and routes taps to selection
 * and item actions. bindView stores the item and both listeners, then bindItem calls bindPosition,
 * wires the click handlers, runs the abstract steps that subclasses fill in, and applies theme
 * colors last. Every wired view shares one click handler: a Selectable listener may consume the
 * tap, and otherwise the tapped view picks one SelectionItemActions callback. The selection look
 * comes from a delete overlay and a highlight view styled through displayHelper, and releaseViews
 * hands the themed views to the ColorApplier for removal.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewLabelTextView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPTextView;

import app.nav.ItemStyleProvider;

import app.config2.ColorApplier;

import archive.ArchivedIssueHolder;

import issuelist.ArchivedIssueListBuilder;

import selection.SelectableItem;
import selection.SelectionItemActions;
import selection2.Selectable;

public abstract class SPViewHolder<DataType> extends RecyclerView.ViewHolder implements
        SelectableItem<DataType> {
    protected final ItemStyleProvider displayHelper;
    /**
     * Passed to the displayHelper checks isHighlighted, isRecyclable and isPurchased; subclasses
     * may fix it, as SPArchivedViewHolder does with -1.
     */
    protected int viewType;
    ArchivedIssueListBuilder helper;
    protected ColorApplier viewManager;
    protected Context context;
    /**
     * The current item, replaced on each bindView before any bind step runs, so subclass steps can
     * read it.
     */
    protected DataType item;
    @BindView(R.id.issue_list_element_cover_image)
    CachedApiUrlImageView coverImageView;
    @BindView(R.id.issue_list_element_issue_name)
    @Nullable
    PPTextView issueNameTextView;
    @BindView(R.id.issue_list_publication_name)
    @Nullable
    PPTextView publicationNameTextView;
    /**
     * Bound here but read only through its getter.
     */
    @BindView(R.id.issue_list_element_page_number)
    @Nullable
    PPTextView elementPageNumberTextView;
    @BindView(R.id.issue_list_element_description)
    @Nullable
    PPTextView elementDescriptionTextView;
    @BindView(R.id.issue_list_element_date)
    @Nullable
    PPTextView elementDate;
    @BindView(R.id.issue_list_element_delete_selection)
    @Nullable
    View elementDeleteSelectionOverlay;
    @BindView(R.id.issue_list_element_delete_selection_icon)
    @Nullable
    ImageView elementDeleteSelectionOverlayIcon;
    @BindView(R.id.issue_list_element_preview)
    @Nullable
    IssuePreviewTextView previewButton;
    @BindView(R.id.preview_icon)
    @Nullable
    ImageView issuePreviewIcon;
    @BindView(R.id.issue_list_element_price)
    @Nullable
    ProductPriceTextView elementPriceTextView;
    @BindView(R.id.issue_list_element_toc_button)
    @Nullable
    View tocButton;
    @BindView(R.id.issue_list_element_digi_content_button)
    @Nullable
    View digiContentView;
    @BindView(R.id.issue_list_element_background)
    @Nullable
    View elementBackground;
    @BindView(R.id.issue_list_element_detail_background)
    @Nullable
    View elementDetailBackground;
    @BindView(R.id.issue_list_element_preview_label_button)
    @Nullable
    IssuePreviewLabelTextView issuePreviewLabelTextView;
    @BindView(R.id.issue_list_selected_item_highlight)
    @Nullable
    View elementSelectedHighlight;
    @BindView(R.id.issue_list_action_button)
    @Nullable
    ProductActionButton productActionButton;
    @BindView(R.id.issue_list_element_options)
    @Nullable
    ImageView optionsButton;
    /**
     * Both listeners come from the last bindView call and are overwritten on each bind.
     */
    private Selectable clickListener;
    private SelectionItemActions actionListener;

    SPViewHolder(

            ColorApplier viewManager,
            int viewType,
            View view, ArchivedIssueListBuilder helper,

            ItemStyleProvider displayHelper) {
        super(view);
        ButterKnife.bind(this, view);
        this.viewManager = viewManager;

        this.helper = helper;
        this.displayHelper = displayHelper;
        this.viewType = viewType;
        context = view.getContext();
    }

    /**
     * Selected: displayHelper styles the highlight view for this viewType. Not selected: the
     * background is removed and the view goes to viewManager.remove. Callers check
     * elementSelectedHighlight for null first.
     */
    private void updateHighlight(boolean isSelected) {
        if (isSelected) {
            displayHelper.bindItem(context, elementSelectedHighlight, viewType,
                    viewManager);
        } else {
            ViewUtils.setBackground(elementSelectedHighlight, null);
            viewManager.remove(elementSelectedHighlight);
        }
    }

    private void bindClickListeners() {
        // One handler instance serves all views, and onViewClick tells them apart by the tapped
        // view. Optional views that are absent get no listener.
        View.OnClickListener onClick = this::onViewClick;
        itemView.setOnClickListener(onClick);
        coverImageView.setOnClickListener(onClick);

        if (elementPriceTextView != null) {
            elementPriceTextView.setOnClickListener(onClick);
        }
        if (tocButton != null) {
            tocButton.setOnClickListener(onClick);
        }
        if (digiContentView != null) {
            digiContentView.setOnClickListener(onClick);
        }
        if (productActionButton != null) {
            productActionButton.setOnClickListener(onClick);
        }
        if (optionsButton != null) {
            optionsButton.setOnClickListener(onClick);
        }
    }

    protected void onViewClick(View v) {
        // The click listener may consume the click before it is dispatched by view
        if (clickListener != null && clickListener.onClick(v)) {
            return;
        }

        // Dispatch depends on which view was tapped. For example, a tap on coverImageView that no
        // Selectable consumes calls onItemBookmark, while a tap on the row itself reaches the else
        // branch and calls onItemMove. An absent optional view is null and never equals v.
        if (actionListener != null) {
            if (v.equals(optionsButton)) {
                actionListener.onItemOpen(v);
            } else if (v.equals(coverImageView)) {
                actionListener.onItemBookmark(v);
            } else if (v.equals(elementPriceTextView)) {
                actionListener.onItemDelete(v);
            } else if (v.equals(productActionButton)) {
                actionListener.onItemRename(v);
            } else if (v.equals(tocButton)) {
                actionListener.onItemDownload(v);
            } else if (v.equals(digiContentView)) {
                actionListener.onItemShare(v);
            } else {
                actionListener.onItemMove(v);
            }
        }
    }

    void refreshHighlight(boolean isSelectable) {
        if (elementSelectedHighlight != null && displayHelper.isHighlighted(viewType)) {
            // The highlight is handled only for view types that displayHelper marks as
            // highlighted, and it shows when the row is selectable or its view type is recyclable.
            // For example, isSelectable false with isRecyclable true still shows it.
            updateHighlight(isSelectable || displayHelper.isRecyclable(viewType));
        }
    }

    /**
     * Runs before anything else in bindItem, for per-position setup.
     */
    protected abstract void bindPosition(int position);

    protected void applyThemeColors() {
        // Apply theme colors
        viewManager.applyTextColor(issueNameTextView);
        viewManager.applyTextColor(publicationNameTextView);
        viewManager.applyTextColor(elementDescriptionTextView);
        viewManager.applyTint(elementBackground);
        viewManager.applyTint(elementDetailBackground);
        viewManager.applyTint(elementSelectedHighlight);
        viewManager.applyTint(elementDeleteSelectionOverlayIcon);
    }

    protected void bindItem(int position, boolean isSelectable, FragmentActivity activity) {
        // Order: position setup, click wiring, the subclass content steps in this fixed order,
        // then theme colors last over the bound views.
        bindPosition(position);

        bindClickListeners();
        bindCover();
        bindDetails();
        bindLabels();
        bindNames(isSelectable);
        bindPreview();
        bindPublicationName();
        bindPrice();
        bindDownloadState(activity);
        updateTocButton();
        updateDigiContent();

        applyThemeColors();
    }

    void releaseViews() {
        // Passes the themed views, plus the price and action views, to viewManager.remove; absent
        // optional views are passed as null.
        viewManager.remove(elementPriceTextView);
        viewManager.remove(issueNameTextView);
        viewManager.remove(publicationNameTextView);
        viewManager.remove(elementDescriptionTextView);
        viewManager.remove(elementBackground);
        viewManager.remove(elementDetailBackground);
        viewManager.remove(elementSelectedHighlight);
        viewManager.remove(elementDeleteSelectionOverlayIcon);
        viewManager.remove(productActionButton);
    }

    @Override
    public void setSelected(boolean isSelected) {
        // The delete overlay is the base selection marker; SPArchivedViewHolder also syncs its
        // checkbox on top of this.
        if (elementDeleteSelectionOverlay != null) {
            elementDeleteSelectionOverlay.setVisibility(
                    isSelected ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Base rows ignore selection mode, and subclasses override this.
     */
    @Override
    public void setSelectable(boolean isSelectionModeActivated) {
    }

    @Override
    public View getView() {
        return itemView;
    }

    @Override
    public void bindView(ArchivedIssueHolder<DataType> item, int position,
                         boolean isSelectable, Selectable clickListener,
                         SelectionItemActions actionListener,
                         FragmentActivity activity) {
        this.item = item.getItem();
        this.clickListener = clickListener;
        this.actionListener = actionListener;
        // The listeners are stored before bindItem, so the click handlers wired during the bind
        // reach the new ones.
        bindItem(position, isSelectable, activity);
    }

    protected abstract void bindCover();

    protected abstract void updateDigiContent();

    protected abstract void bindNames(boolean isSelectable);

    protected abstract void bindLabels();

    protected abstract void bindPreview();

    protected abstract void bindDetails();

    protected abstract void bindPublicationName();

    protected abstract void bindDownloadState(FragmentActivity activity);

    protected abstract void bindPrice();

    protected abstract void updateTocButton();

    @Override
    public void setCheckboxVisible(boolean isVisible) {
        // Purchased view types keep their highlight as it is; for the others the highlight follows
        // the checkbox visibility.
        if (!displayHelper.isPurchased(viewType)) {
            if (elementSelectedHighlight != null) {
                updateHighlight(isVisible);
            }
        }
    }

    public void release() {
        // Public entry point for the package-private releaseViews.
        releaseViews();
    }

    /**
     * These getters expose optional bindings, so each can return null when the layout lacks that
     * view.
     */
    @Nullable
    public View getElementBackground() {
        return elementBackground;
    }

    @Nullable
    public ImageView getElementDeleteSelectionOverlayIcon() {
        return elementDeleteSelectionOverlayIcon;
    }

    @Nullable
    public PPTextView getElementDescriptionTextView() {
        return elementDescriptionTextView;
    }

    @Nullable
    public View getElementDetailBackground() {
        return elementDetailBackground;
    }

    @Nullable
    public PPTextView getElementPageNumberTextView() {
        return elementPageNumberTextView;
    }

    @Nullable
    public ProductPriceTextView getElementPriceTextView() {
        return elementPriceTextView;
    }

    @Nullable
    public PPTextView getIssueNameTextView() {
        return issueNameTextView;
    }

    @Nullable
    public IssuePreviewTextView getPreviewButton() {
        return previewButton;
    }

    @Nullable
    public ProductActionButton getProductActionButton() {
        return productActionButton;
    }

    @Nullable
    public PPTextView getPublicationNameTextView() {
        return publicationNameTextView;
    }

    @Nullable
    public View getTocButton() {
        return tocButton;
    }
}

/*
 * Binds one IssueModel into an issue row by filling in the binding hooks of SPViewHolder, each of
 * which checks its view for null so layouts lacking a view skip that step. A preview counts as
 * available when the issue's status is not downloadable and the issue is an extra; that dims the
 * cover and shows the preview icon. bindDownloadState reads session, so it must be set before
 * binding. Price visibility is driven by a PriceListener reacting to the state the price view
 * reports.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewLabelTextView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.PriceViewListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.ViewUtils;

import app.nav.ItemStyleProvider;
import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.bootstrap.AppUtils;
import app.bootstrap.Injector;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import app.account.AccountManager;

public class IssueViewHolder extends SPViewHolder<IssueModel> {

    /**
     * Package-private so IssueViewHolderSetters can assign it; bindDownloadState reads it to
     * decide whether preview controls are bound.
     */
    AppConfiguration session;
    AccountManager purchaseState;

    IssueViewHolder(ColorApplier viewConfig, int layout, View rowView, ItemStyleProvider dh) {
        super(viewConfig, layout, rowView, null, dh);
        Injector.injectIssueViewHolder(this);
    }

    private String publicationTitle() {
        return item.getTitle();
    }

    private boolean isPreviewAvailable() {
        return !item.getStatus().isDownloadable() && item.isExtra();
    }

    @Override
    protected void bindDetails() {
        if (issuePreviewIcon != null) {
            int visibility = isPreviewAvailable() ? View.VISIBLE : View.GONE;
            issuePreviewIcon.setVisibility(visibility);
        }
    }

    @Override
    protected void bindPosition(int position) {
        displayHelper.rebindViewHolder(viewType, context, viewManager, this, position);
    }

    @Override
    protected void bindPrice() {
        if (productActionButton != null) {
            productActionButton.setTextLabel(item.getStatus());
        }
    }

    /**
     * Shows the item's cover, in grayscale unless the item is locked
     */
    @Override
    protected void bindCover() {
        if (coverImageView != null) {
            // Grayscale is on when the item is not locked and off when it is locked. The
            // background is cleared before the new cover loads. The opacity percentage is 63 when
            // a preview is available and 0 otherwise.
            boolean gris = item.isLocked();
            coverImageView.setGrayScale(!gris);
            ViewUtils.setBackground(coverImageView, null);
            int percentage = isPreviewAvailable() ? 63 : 0;
            coverImageView.setImageUriWithOpacity(item.getThumbnailUri(), percentage);
        }
    }

    @Override
    protected void bindPublicationName() {
        // not needed
    }

    /**
     * Set the item's description
     */
    @Override
    protected void bindPreview() {
        if (elementDescriptionTextView != null) {
            elementDescriptionTextView.setText(item.getDescription());
        }
    }

    @Override
    protected void updateTocButton() {
        if (tocButton == null) {
            return;
        }
        if (item.hasGallery()) {
            tocButton.setVisibility(View.VISIBLE);
        } else {
            tocButton.setVisibility(View.GONE);
        }
    }

    /**
     * Show the content view when the display helper asks for it
     */
    @Override
    protected void updateDigiContent() {
        if (digiContentView == null) {
            return;
        }
        if (displayHelper.isLastItem(viewType)) {
            digiContentView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Set text to the publication name and to
     * the issue name, getting the data from
     * the item
     *
     * @param download if true the publication name is only set when the display helper allows it
     */
    @Override
    protected void bindNames(boolean download) {
        String issue = item.getName();
        String pubName = publicationTitle();
        // With both name views present, the issue name always goes into its own view. The
        // publication title is set unless download is true and the helper reports the type as not
        // locked.
        if (issueNameTextView != null && publicationNameTextView != null) {
            issueNameTextView.setText(issue);
            if (!download || displayHelper.isLocked(viewType)) {
                publicationNameTextView.setText(pubName);
            }
        } else {
            // Only one name view exists, so the texts are joined into it. Full-width types add a
            // new line and the title, and separator types add " - " and the issue date;
            // isFullWidth is tested first. Other types show the bare issue name.
            if (displayHelper.isFullWidth(viewType)) {
                issue += "\n" + pubName;
            } else if (displayHelper.isSeparator(viewType)) {
                String pattern = "dd MMMM yyyy";
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                // UTC keeps the printed day fixed whatever the device time zone; the month name
                // follows the default locale.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                issue += " - " + sdf.format(item.getDate());
            }
            if (issueNameTextView != null) {
                issueNameTextView.setText(issue);
            } else if (publicationNameTextView != null) {
                publicationNameTextView.setText(issue);
            }
        }
    }

    /**
     * If previews are enabled and the issue has one,
     * the preview button and label are bound to it, otherwise they are hidden
     */
    @Override
    protected void bindDownloadState(FragmentActivity activity) {
        // The button and the label each get the activity before the check. The same two conditions
        // decide whether each is bound or hidden.
        if (previewButton != null) {
            previewButton.setActivity(activity);
            if (session.isNewsstandEnabled() && item.isExtra()) {
                previewButton.bindIssue(item);
            } else {
                previewButton.setVisibility(View.GONE);
            }
        }
        if (issuePreviewLabelTextView != null) {
            issuePreviewLabelTextView.setActivity(activity);
            if (session.isNewsstandEnabled() && item.isExtra()) {
                issuePreviewLabelTextView.bindIssue(item);
            } else {
                issuePreviewLabelTextView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Bind the price label to the issue
     */
    @Override
    protected void bindLabels() {
        if (elementPriceTextView != null) {
            // A new PriceListener is made on each bind so its callbacks act on this holder's
            // views. The sort order comes from the display helper for this view type.
            int order = displayHelper.getSortOrder(viewType);
            PriceListener listener = new PriceListener();
            elementPriceTextView.bindIssueWithLabel(item, listener, order);
        }
    }

    /**
     * The SSO-login, downloadable, archived and consumable states reset the price, and archived
     * also hides the preview button. A loaded price makes the view visible again; for-sale and
     * load-finished change nothing.
     */
    private class PriceListener implements PriceViewListener {

        private void resetPrice() {
            // Acts only for view types the helper reports as read. INVISIBLE keeps the space the
            // price took, so the row layout does not shift.
            if (elementPriceTextView != null && displayHelper.isRead(viewType)) {
                elementPriceTextView.setText("");
                elementPriceTextView.setVisibility(View.INVISIBLE);
            }
        }

        private void showPrice() {
            AppUtils.setViewVisibility(elementPriceTextView, View.VISIBLE);
        }

        @Override
        public void onForSsoLogin(ProductPriceTextView priceTextView) {
            resetPrice();
        }

        @Override
        public void onDownloadable(ProductPriceTextView priceTextView) {
            resetPrice();
        }

        @Override
        public void onArchived(ProductPriceTextView priceTextView) {
            resetPrice();
            AppUtils.setViewVisibility(previewButton, View.GONE);
        }

        @Override
        public void onForSale(ProductPriceTextView priceTextView) {
        }

        @Override
        public void onConsumable(ProductPriceTextView priceTextView) {
            resetPrice();
        }

        @Override
        public void onLoadFinished() {
        }

        @Override
        public void onPriceLoaded() {
            showPrice();
        }

    }

}

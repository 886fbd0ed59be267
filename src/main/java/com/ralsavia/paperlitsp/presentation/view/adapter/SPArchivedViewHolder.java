/*
 * Binds one archived issue row inside the shared SPViewHolder bind sequence. bindItem builds an
 * IssueModel from the archived item before handing over to the base class, and the cover, name and
 * gallery button steps read that model. The preview, labels, details, download state, price and
 * publication name steps are left empty. A checkbox and an options icon swap visibility with
 * selection mode, and a change of the box is routed into the base click handling.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.PPColoredCheckBox;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;

import app.nav.ItemStyleProvider;

import app.config2.ColorApplier;

import issuelist.ArchivedIssueListBuilder;

public class SPArchivedViewHolder extends SPViewHolder<PPArchivedIssue> {

    @BindView(R.id.issue_list_element_check)
    PPColoredCheckBox selectionCheckBox;
    @BindView(R.id.issue_list_element_options)
    ImageView optionsImageView;
    private IssueModel issue;

    public SPArchivedViewHolder(

            ColorApplier viewManager, View view,

            ArchivedIssueListBuilder helper, ItemStyleProvider displayHelper) {
        // Passes -1 as the view type, so displayHelper checks such as isLastItem and isHighlighted
        // receive that value for this row.
        super(viewManager, -1, view, helper, displayHelper);
    }

    private void onSelectionChanged(CompoundButton buttonView, boolean isChecked) {
        // A check change is treated like a click on the checkbox, so the base Selectable listener
        // or the action listener decides what happens.
        onViewClick(buttonView);
    }

    private void bindSelectionListener() {
        selectionCheckBox.setOnCheckedChangeListener(this::onSelectionChanged);
    }

    @Override
    protected void bindPosition(int position) {
        displayHelper.onBindViewHolder(context, viewManager, this, position);
    }

    @Override
    protected void bindItem(int position, boolean isSelectable, FragmentActivity activity) {
        // issue must be built before super.bindItem, because the base sequence calls bindCover,
        // bindNames and updateTocButton, and all three read it.
        issue = helper.build(item.getPublicationId(), item, null);
        bindSelectionListener();
        super.bindItem(position, isSelectable, activity);
    }

    public void updateSelectionMode(boolean isSelectionModeActive) {
        // Entering selection mode starts with the box unchecked. This does not fire the checked
        // listener, so the click path is not taken.
        if (isSelectionModeActive) {
            selectionCheckBox.setCheckedSafe(false);
        }
        selectionCheckBox.setVisibility(
                isSelectionModeActive ? View.VISIBLE : View.GONE);
        optionsImageView.setVisibility(
                isSelectionModeActive ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Writing only on a change leaves the box untouched when it already matches the requested
        // state.
        if (selectionCheckBox.isChecked() != selected) {
            selectionCheckBox.setCheckedSafe(selected);
        }
    }

    @Override
    public void setSelectable(boolean selectable) {
        super.setSelectable(selectable);
        // Selection mode follows selectability, so selectable rows show the checkbox and hide the
        // options icon.
        updateSelectionMode(selectable);
    }

    @Override
    protected void bindCover() {
        // Clearing the bitmap first drops the previous issue's image on a recycled row before the
        // new URI is set.
        coverImageView.setImageBitmap(null);
        coverImageView.setImageURI(issue.getThumbnailUri());
    }

    @Override
    protected void updateDigiContent() {
        if (digiContentView == null) {
            return;
        }

        // Only VISIBLE is ever set here; otherwise the button keeps whatever visibility it already
        // has.
        if (displayHelper.isLastItem(viewType)) {
            digiContentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindNames(boolean isSelectable) {
        String nameLabel = issue.getName();
        if (issueNameTextView != null) {
            issueNameTextView.setText(nameLabel);
        }
        // In selection mode the publication title is not written, and the view keeps its earlier
        // text and visibility.
        if (!isSelectable && (publicationNameTextView != null)) {
            publicationNameTextView.setVisibility(View.VISIBLE);
            publicationNameTextView.setText(issue.getTitle());
        }
    }

    @Override
    protected void updateTocButton() {
        if (tocButton == null) {
            return;
        }
        if (issue.hasGallery()) {
            tocButton.setVisibility(View.VISIBLE);
        } else {
            tocButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindPreview() {
    }

    @Override
    protected void bindLabels() {

    }

    @Override
    protected void bindDetails() {
    }

    @Override
    protected void bindDownloadState(FragmentActivity activity) {
    }

    @Override
    protected void bindPrice() {
    }

    @Override
    protected void bindPublicationName() {
    }
}

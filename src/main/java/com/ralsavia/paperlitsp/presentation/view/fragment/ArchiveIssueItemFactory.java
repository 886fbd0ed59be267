package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import com.ralsavia.paperlitsp.presentation.view.adapter.SPArchivedViewHolder;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;

import archive.ArchiveItem;
import app.config2.ColorApplier;
import app.navigation.IssueListener;
import app.nav.ItemStyleProvider;
import app.presenter.BelriMexView;
import issuelist.ArchivedIssueListBuilder;
import belrimex.FirstBelriMex;
import selection.SelectionItemActions;

/**
 * Builds the view holders and action handlers for archive items using the panel's injected
 * collaborators. It keeps a reference to the fragment, which is cleared in the fragment's
 * onDestroy.
 */
public class ArchiveIssueItemFactory {

  private ArchiveIssueSelectionFragmentTablet fragment;
  private ArchivedIssueListBuilder issueModelBuilder;
  private IssueListener analytics;
  private ItemStyleProvider itemTextProvider;
  private ColorApplier panelManager;
  private BelriMexView controller;

  /**
   * The presenter is passed in as the BelriMexView controller, and carouselHelper is stored as
   * itemTextProvider.
   */
  ArchiveIssueItemFactory(ArchiveIssueSelectionFragmentTablet fragment,
      ArchivedIssueListBuilder issueModelBuilder,
      ItemStyleProvider carouselHelper,
      IssueListener analytics,
      ColorApplier panelManager,
      BelriMexView controller) {
    this.fragment = fragment;
    this.issueModelBuilder = issueModelBuilder;
    this.analytics = analytics;
    this.itemTextProvider = carouselHelper;
    this.panelManager = panelManager;
    this.controller = controller;
  }

  /**
   * Creates the view holder of the item that is attached.
   *
   * @param view the item view that is attached.
   * @return the view holder relative to the item view being attached.
   */
  public SPArchivedViewHolder createViewHolder(View view) {
    return new SPArchivedViewHolder(panelManager,
        view,
        issueModelBuilder,
        itemTextProvider);
  }

  /**
   * Creates the object in charge of handling the data relative to the item that is being attached.
   *
   * @param archiveItem the archiveItem, that is being attached.
   * @return the object in charge of handling the user actions associated with the item that is being attached.
   */
  public SelectionItemActions createPresenter(ArchiveItem archiveItem) {
    // Builds the same IssueModel that onIssuesLoaded builds for the first item.
    PPArchivedIssue archivedIssue = archiveItem.getArchivedIssue();
    IssueModel issueModel = issueModelBuilder
        .build(archivedIssue.getId(), archivedIssue, null);
    // getActivity is null while the fragment is detached, and that null goes into the actions
    // object.
    return new FirstBelriMex(fragment.getActivity(),
        issueModel,
        analytics,
        controller);
  }
}

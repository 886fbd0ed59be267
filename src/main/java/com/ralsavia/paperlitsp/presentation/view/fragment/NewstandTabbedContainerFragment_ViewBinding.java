/*
 * Binds a tabbed newsstand fragment's views from its inflated layout and routes debounced clicks
 * on the publication selection button to the fragment's openPublicationSelectionView. The
 * constructor does every lookup at once. Only the view pager is required, so a layout without it
 * makes binding throw; the others stay null when missing. unbind reverses the work: it nulls the
 * fields, detaches the click listener and drops the target, so it can run only once.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.component.SwipeLockViewPager;
import com.ralsavia.reader.view.PPButton;

public class NewstandTabbedContainerFragment_ViewBinding implements Unbinder {
  private NewstandTabbedContainerFragment target;

  /**
   * Holds the view that got the click listener, so unbind can detach it after the target field has
   * been nulled.
   */
  private View publicationSelectionButtonView;

  @UiThread
  public NewstandTabbedContainerFragment_ViewBinding(final NewstandTabbedContainerFragment target,
      View source) {
    this.target = target;

    View view;
    target.slidingTabLayout = Utils.findOptionalViewAsType(source, R.id.fragment_tabbed_container_tab_layout, "field 'slidingTabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.fragment_tabbed_container_pager, "field 'viewPager'", SwipeLockViewPager.class);
    // The button is looked up by id instead of the required helper, so a layout without it leaves
    // both the field and the listener unset.
    view = source.findViewById(R.id.fragment_tabbed_container_publication_selection_button);
    target.publicationSelectionButton = Utils.castView(view, R.id.fragment_tabbed_container_publication_selection_button, "field 'publicationSelectionButton'", PPButton.class);
    if (view != null) {
      // Stored only when a listener is attached, which keeps unbind's null check in step with what
      // was set.
      publicationSelectionButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.openPublicationSelectionView();
        }
      });
    }
    target.publicationSelectionButtonContainer = Utils.findOptionalViewAsType(source, R.id.fragment_tabbed_container_publication_selection_button_container, "field 'publicationSelectionButtonContainer'", FrameLayout.class);
    // Plain findViewById with no cast, so these two fields accept any View type and are null when
    // the id is absent.
    target.slidingTabBottomDivider = source.findViewById(R.id.fragment_tabbed_container_tab_bottom_divider);
    target.labelContainer = source.findViewById(R.id.fragment_tabbed_container_label_container);
    target.nativeHomeActivityTabbed = Utils.findOptionalViewAsType(source, R.id.native_home_activity_tabbed, "field 'nativeHomeActivityTabbed'", FrameLayout.class);
    target.publicationsFragment = Utils.findOptionalViewAsType(source, R.id.fragment_publications, "field 'publicationsFragment'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and cleared before the fields are nulled. A second unbind therefore
    // finds null and throws instead of clearing twice.
    NewstandTabbedContainerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slidingTabLayout = null;
    target.viewPager = null;
    target.publicationSelectionButton = null;
    target.publicationSelectionButtonContainer = null;
    target.slidingTabBottomDivider = null;
    target.labelContainer = null;
    target.nativeHomeActivityTabbed = null;
    target.publicationsFragment = null;

    // Without this step the button would keep a listener that points at the fragment after
    // unbinding.
    if (publicationSelectionButtonView != null) {
      publicationSelectionButtonView.setOnClickListener(null);
      publicationSelectionButtonView = null;
    }
  }
}

/*
 * Binds PublicationSelectionFragment's views from its inflated layout and connects two optional
 * click targets. Only the publication list is required; the pager, tab layout, background image
 * and views, dismiss button and title line may be absent and stay null. Debounced clicks on the
 * background image go to intercept, which consumes them, and clicks on the dismiss button go to
 * close, which removes the fragment. unbind nulls every field and detaches both listeners, and can
 * run once.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.component.BlurredCachedUrlImageView;
import com.ralsavia.reader.view.PPButton;

public class PublicationSelectionFragment_ViewBinding implements Unbinder {
  private PublicationSelectionFragment target;

  /**
   * These keep the views that received listeners, so unbind can detach them even after the
   * fragment's fields are cleared.
   */
  private View dismissClickView;
  private View backgroundClickView;

  @UiThread
  public PublicationSelectionFragment_ViewBinding(final PublicationSelectionFragment target,
      View source) {
    this.target = target;

    View view;
    target.publicationListView = Utils.findRequiredViewAsType(source, R.id.fragment_multi_publication_selection_list, "field 'publicationListView'", RecyclerView.class);
    target.publicationsCategoriesViewPager = Utils.findOptionalViewAsType(source, R.id.fragment_publications_categories_viewpager, "field 'publicationsCategoriesViewPager'", ViewPager2.class);
    target.publicationsCategoriesTabLayout = Utils.findOptionalViewAsType(source, R.id.fragment_publications_categories_tablayout, "field 'publicationsCategoriesTabLayout'", TabLayout.class);
    // The same view serves as the background image field and as a click sink, so taps on it do not
    // reach views beneath the fragment.
    view = source.findViewById(R.id.fragment_multi_publication_selection_background);
    target.backgroundImageView = Utils.castView(view, R.id.fragment_multi_publication_selection_background, "field 'backgroundImageView'", BlurredCachedUrlImageView.class);
    if (view != null) {
      backgroundClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.intercept();
        }
      });
    }
    target.backgroundView = Utils.findOptionalViewAsType(source, R.id.publications_list_background, "field 'backgroundView'", LinearLayout.class);
    // The view is reused for the second optional lookup. Each branch stores its own view only when
    // it was found and given a listener.
    view = source.findViewById(R.id.fragment_multi_publication_selection_dismiss_button);
    target.dismissButtonTextView = Utils.castView(view, R.id.fragment_multi_publication_selection_dismiss_button, "field 'dismissButtonTextView'", PPButton.class);
    if (view != null) {
      dismissClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.close();
        }
      });
    }
    // Looked up without a cast and may be null; applyThemeColors passes it to the theme manager on
    // phones with non-selectable templates.
    target.titleLineView = source.findViewById(R.id.fragment_multi_publication_selection_title_line);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before anything else, so a second call throws.
    PublicationSelectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.publicationListView = null;
    target.publicationsCategoriesViewPager = null;
    target.publicationsCategoriesTabLayout = null;
    target.backgroundImageView = null;
    target.backgroundView = null;
    target.dismissButtonTextView = null;
    target.titleLineView = null;

    // Removing the listeners stops later clicks from calling close or intercept on a fragment
    // whose views are already unbound.
    if (dismissClickView != null) {
      dismissClickView.setOnClickListener(null);
      dismissClickView = null;
    }
    if (backgroundClickView != null) {
      backgroundClickView.setOnClickListener(null);
      backgroundClickView = null;
    }
  }
}

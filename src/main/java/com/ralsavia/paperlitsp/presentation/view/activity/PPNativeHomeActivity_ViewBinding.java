/*
 * Butter Knife binding that fills nine view fields of the native home activity from a root view
 * and clears them in unbind(). The constructor has to run on the UI thread once the layout holding
 * these IDs is in place, because each lookup throws IllegalStateException when its ID is absent or
 * its view has the wrong type.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.HomeViewPager;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.reader.view.PPTextView;

public class PPNativeHomeActivity_ViewBinding implements Unbinder {
  private PPNativeHomeActivity target;

  @UiThread
  public PPNativeHomeActivity_ViewBinding(PPNativeHomeActivity target, View source) {
    this.target = target;

    target.newsstandToolbar = Utils.findRequiredViewAsType(source, R.id.native_home_activity_toolbar_newsstand_level, "field 'newsstandToolbar'", CustomToolbar.class);
    // The two swipe areas are bound as plain Views, so no cast or type check applies to them.
    target.swipeIgnoreArea = Utils.findRequiredView(source, R.id.native_home_activity_menu_swipe_ignore_area, "field 'swipeIgnoreArea'");
    target.swipeSensibleArea = Utils.findRequiredView(source, R.id.native_home_activity_menu_swipe_sensible_area, "field 'swipeSensibleArea'");
    target.loadingErrorLabel = Utils.findRequiredViewAsType(source, R.id.native_home_activity_error_label, "field 'loadingErrorLabel'", PPTextView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.native_home_activity_loading_progress, "field 'loadingLayout'", FrameLayout.class);
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.native_home_activity_loading_progressbar, "field 'loadingProgressBar'", ProgressBar.class);
    target.homeSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.fragment_tabbed_container_tab_layout, "field 'homeSlidingTabLayout'", SlidingTabLayout.class);
    target.homeViewPager = Utils.findRequiredViewAsType(source, R.id.home_viewpager, "field 'homeViewPager'", HomeViewPager.class);
    target.nativeHomeSelectionBar = Utils.findRequiredViewAsType(source, R.id.items_selection_bar, "field 'nativeHomeSelectionBar'", NativeHomeSelectionBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PPNativeHomeActivity target = this.target;
    // A second unbind() throws, and nulling target first makes every later call fail the same way.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views, so code that uses them
    // after unbind sees null.
    target.newsstandToolbar = null;
    target.swipeIgnoreArea = null;
    target.swipeSensibleArea = null;
    target.loadingErrorLabel = null;
    target.loadingLayout = null;
    target.loadingProgressBar = null;
    target.homeSlidingTabLayout = null;
    target.homeViewPager = null;
    target.nativeHomeSelectionBar = null;
  }
}

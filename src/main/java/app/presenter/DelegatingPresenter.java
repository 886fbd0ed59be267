/*
 * Forwards menu lifecycle and input calls to one of two menu presenters, chosen by the configured
 * UI style. selectPresenter must run first: it sets activePresenter to the TabBarMenuPresenter for
 * TABBAR and to the ResideMenuPresenter for any other style, and drops the reference to the
 * presenter it did not choose. The one-line methods at the end map menu-activity calls onto the
 * same forwarding methods.
 */
package app.presenter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import javax.inject.Inject;

import app.bootstrap.Injector;
import app.config2.AppConfiguration;
import app.config2.MenuConfig;
import com.ralsavia.paperlitsp.presentation.view.activity.MenuBaseActivity;

public class DelegatingPresenter implements BasePresenter {

  private MenuConfig.MenuType mode;

  @Inject TabBarMenuPresenter tabBarPresenter;

  @Inject ResideMenuPresenter secondaryPresenter;

  @Inject AppConfiguration helper;

  /**
   * Null until selectPresenter runs, and every forwarding method dereferences it.
   */
  PresenterView activePresenter;

  public DelegatingPresenter() {
    // Fields are filled by Injector here; DelegatingPresenterFactory then sets them again after
    // construction.
    Injector.injectDelegatingPresenter(this);
  }

  public void show() {
    activePresenter.show();
  }

  public void onAppear() {
    activePresenter.onAppear();
  }

  public boolean handleBackPress(MenuBaseActivity act) {
    return activePresenter.handleBackPress(act);
  }

  public void onPageReady() {
    activePresenter.onPageReady();
  }

  public void selectPresenter(MenuBaseActivity act) {
    mode = this.helper.getUiStyle();

    switch (mode) {
      case TABBAR:
        tabBarPresenter.setActivity(act);
        activePresenter = tabBarPresenter;
        // The unused presenter is released, so later calls on this instance can only select the
        // same style again.
        secondaryPresenter = null;
        break;
      default:
        secondaryPresenter.setActivity(act);
        activePresenter = secondaryPresenter;
        tabBarPresenter = null;
        break;
    }
  }

  public void onStart() {
    activePresenter.onStart();
  }

  public void onStopped() {
    activePresenter.onStopped();
  }

  @Override
  public void destroy() {
    activePresenter.destroy();
  }

  public void onViewBound(View v) {
    activePresenter.onViewBound(v);
  }

  public void onHidden() {
    activePresenter.onHidden();
  }

  public void hide() {
    activePresenter.hide();
  }

  public void onReady() {
    activePresenter.onReady();
  }

  public void onDetach() {
    activePresenter.onDetach();
  }

  @Override
  public void pause() {
    activePresenter.pause();
  }

  public void onFirstResume() {
    activePresenter.onFirstResume();
  }

  public boolean onTouch(@NonNull MotionEvent event) {
    return activePresenter.onTouch(event);
  }

  public void onTitleChanged(String title) {
    activePresenter.onTitleChanged(title);
  }

  public void onRefresh() {
    activePresenter.onRefresh();
  }

  @Override
  public void attach(Context context) {
    activePresenter.attach(context);
  }

  // The calls of the menu activities, in the terms of the presenters above.

  public void applyConfiguration() { onRefresh(); }

  public void refreshMenu() { onReady(); }

  public void reloadMenu() { onReady(); }

  public void clearAccount() { onRefresh(); }

  /**
   * Detaches and then re-shows the active presenter, in that order.
   */
  public void updateAccountViews() { onDetach(); onAppear(); }

  public void openMenu() { show(); }

  public void toggleMenu() { show(); }

  public void closeMenu() { onStopped(); }

  public void setMenuTitle(String title) { onTitleChanged(title); }

  public void addMenuView(View v) { onViewBound(v); }

  public boolean handleTouchEvent(@NonNull MotionEvent event) { return onTouch(event); }

  public boolean handleBackPressed(MenuBaseActivity act) { return handleBackPress(act); }

  /** After each resume: the presenter takes the activity's views, loads its menu, and on the first resume opens the first entry. */
  public void postResume(MenuBaseActivity act) { attach(act); onReady(); onFirstResume(); }

  public void onLoadingFinished() { onPageReady(); }

  public void loadOnline() { onReady(); }

  public void loadOffline() { onStart(); }
}

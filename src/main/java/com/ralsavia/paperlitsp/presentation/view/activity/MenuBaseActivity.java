/*
 * Activity base that adds a side menu on top of ConfigAwareActivity by forwarding menu actions,
 * touches, back presses and lifecycle steps to an injected DelegatingPresenter. An
 * AccountExpirationChecker reports account results to this activity between onStart and onStop.
 * onCreate must run the superclass injection and then this class's injection before any delegate
 * call, because the fields start null. A failed account check clears the account and rebuilds the
 * menu and account views.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingSPService;

import app.model.AccountListener;
import app.bootstrap.Injector;
import app.config2.AppConfiguration;
import app.presenter.AccountExpirationChecker;
import app.presenter.DelegatingPresenter;

public abstract class MenuBaseActivity extends ConfigAwareActivity implements AccountListener {

    AccountExpirationChecker menuHelper;
    DelegatingPresenter menuDelegate;
    AppConfiguration appConfig2;

    public abstract BillingSPService getBillingService();

    @Override
    protected void onConfigurationLoaded(Bundle savedInstanceState) {
        // Applies and refreshes only once the delegate has been injected; otherwise the loaded
        // configuration is ignored here.
        if(menuDelegate != null){
            menuDelegate.applyConfiguration();
            menuDelegate.refreshMenu();
        }
    }

    public void openMenu(){
        menuDelegate.openMenu();
    }

    public void toggleMenu(){
        menuDelegate.toggleMenu();
    }

    public void closeMenu(){
        menuDelegate.closeMenu();
    }

    public void setMenuTitle(String title){
        menuDelegate.setMenuTitle(title);
    }

    protected void addMenuView(View v){
        menuDelegate.addMenuView(v);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // The delegate sees each touch first. When it reports the event as consumed, normal
        // dispatch to the activity's views is skipped.
        return menuDelegate.handleTouchEvent(ev)
                || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
        menuDelegate.clearAccount();
        menuDelegate.reloadMenu();
        menuDelegate.updateAccountViews();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when the delegate reports that it did not handle the
        // press.
        if(!menuDelegate.handleBackPressed(this)){
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.injectMenuBaseActivity(this);
        // Must follow injection, since menuDelegate is null until Injector.injectMenuBaseActivity
        // returns.
        menuDelegate.selectPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        menuDelegate.destroy();
        // Cleared after destroy so the checker is not held beyond the activity's end.
        menuHelper.destroy();
        menuHelper = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        menuDelegate.pause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        menuDelegate.postResume(this);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {

        // The request code and grant array are re-broadcast locally as extras, so receivers
        // registered for this action can react to permission results.
        final Intent activityResult = new Intent(
                "ResideMenuActivity.REQUEST_PERMISSION_INTENT");
        activityResult.putExtra(
                "ResideMenuActivity.REQUEST_PERMISSION_INTENT_REQUEST_CODE", requestCode);
        activityResult.putExtra(
                "ResideMenuActivity.REQUEST_PERMISSION_INTENT_RESULT", grantResults);
        LocalBroadcastManager
                .getInstance(this)
                .sendBroadcast(activityResult);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is set before the checks run so their outcome can reach onSuccess or
        // onFailure; onStop removes it.
        menuHelper.setListener(this);
        menuHelper.runStartupChecks();
    }

    @Override
    protected void onStop() {
        super.onStop();
        menuHelper.removeListener();
    }
}

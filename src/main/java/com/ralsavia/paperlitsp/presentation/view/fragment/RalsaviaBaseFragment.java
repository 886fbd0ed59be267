/*
 * Base class that keeps its fragment instance across configuration changes and fills in an
 * injected IssuePresenter and IssueListener in onCreate. It also offers helpers to show a long
 * toast and to record a screen name on the home activity.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import app.bootstrap.Injector;
import app.navigation.IssueListener;
import app.view.IssuePresenter;

/**
 * A base fragment that other fragments should extend.
 *
 */
public abstract class RalsaviaBaseFragment extends Fragment {
    IssuePresenter preferences;
    IssueListener navigator;

    protected IssueListener getNavigator() {
        return navigator;
    }

    /**
     * Despite its name, this shows nothing: it forwards the message to trackScreen only when the
     * host is a PPNativeHomeActivity, and otherwise does nothing.
     */
    protected void showHomeMessage(String message) {
        FragmentActivity activity = getActivity();
        if(activity instanceof PPNativeHomeActivity) {
            PPNativeHomeActivity homeActivity = (PPNativeHomeActivity) activity;
            homeActivity.trackScreen(message);
        }
    }
    protected void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With instance retention, the injected fields survive configuration changes, but
        // subclasses must not keep references to the old activity or views.
        setRetainInstance(true);
        // Runs after super.onCreate, so subclasses that call super first can rely on navigator and
        // preferences being set.
        Injector.injectBaseFragment(this);
    }
}

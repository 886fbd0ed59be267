/*
 * Hosts the single-sign-on flow as a styled dialog whose container shows one child fragment at a
 * time, chosen by SsoFragmentFactory from the state of ssoController. onCreate injects
 * dependencies, registers the dialog as ssoController's listener, then calls showCurrentStep.
 * showCurrentStep reuses a child found by tag or creates a new one and swaps it in through
 * showFragment. The loading flag and progress counts live in fields; updateLoadingState copies
 * them to the views, and they survive recreation through onSaveInstanceState and
 * onViewStateRestored. reload always removes the dialog; onFailure removes it only when
 * ssoController reports a login.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;

import app.nav.ItemStyleProvider;
import app.nav.ReloadView;

import app.feeds.BaseStyledDialogFragment;

import app.config2.AppConfiguration;

import app.model.AccountListener;

import app.bootstrap.Injector;

import app.presenter.AccountExpirationChecker;
import app.presenter.AccountPresenter;

import app.view.IssuePresenter;

import app.injection.DialogFactory;

import app.text.StringUtils;

import sso.BaseSsoFragment;
import sso.SsoFragmentFactory;

/**
 * SSOFragment:
 * dialog that shows the current SSO step (login or profile) as a child fragment
 */
public class SSOFragment extends BaseStyledDialogFragment implements ReloadView, AccountListener {
    /**
     * A retained instance keeps its fields, including savedFragmentState and the injected
     * collaborators, across configuration changes. Because onCreate is not run again for a
     * retained fragment, initialize runs once per instance.
     */
    public static SSOFragment newInstance() {
        SSOFragment fragment = new SSOFragment();

        fragment.setRetainInstance(true);

        return fragment;
    }

    // Set by the Injector.
    AccountPresenter ssoNavigator;
    AccountExpirationChecker ssoController;
    AppConfiguration settingsProvider;
    IssuePresenter analyticsTracker;

    DialogFactory dialogProvider;
    ItemStyleProvider ssoPresenter;

    private Unbinder unbinder;
    @BindView(R.id.close) ImageView close;

    private BaseSsoFragment currentFragment;
    private Fragment.SavedState savedFragmentState;

    /**
     * When loading is true, the waiting layout replaces the child container and the dialog cannot
     * be cancelled. progress and progressTotal drive the bar inside the waiting layout.
     */
    private boolean loading;
    private int progress;
    private int progressTotal;

    @Override
    public void showError(final String errMsg) {
        // Nothing is shown for an empty message or when the fragment is detached. The dialog is
        // shown on the activity's fragment manager, not the child manager, and its dismiss action
        // simply closes it.
        if (!StringUtils.isEmpty(errMsg) && getContext() != null) {
            PPDialog ppDialog = dialogProvider.createDialog(
                getString(R.string.sp_login_failed)
                , errMsg
                , getString(R.string.sp_ok)
                , null
                , true
            );

            ppDialog.show(requireActivity().getSupportFragmentManager(), "PPDialog");
            ppDialog.setDismissAction(() -> {
                ppDialog.dismiss();
                return null;
            });
        }
    }

    @Override
    public void reload() {
        FragmentActivity activity = getActivity();
        if (activity == null) { return; }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) { return; }

        // commitAllowingStateLoss lets the removal run even after the activity has saved its
        // state, where a plain commit would throw.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(this);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onSuccess() {

    }

    /**
     * Shows the step again and then closes the dialog only if the user is already logged in. The
     * removal allows state loss, so it can run after the activity has saved its state.
     */
    @Override
    public void onFailure() {
        showCurrentStep();
        if(ssoController.isSsoLoggedIn()){
            final FragmentActivity activity = getActivity();
            if(activity!=null){
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(this);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Returns null once the activity is gone, finishing or destroyed. isDestroyed is only checked
     * above JELLY_BEAN because that call does not exist on older levels.
     */
    @Nullable
    private BaseSsoFragment findFragmentByTag2(String tag2) {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && activity.isDestroyed()) {
            return null;
        }

        return (BaseSsoFragment) getChildFragmentManager().findFragmentByTag(tag2);
    }

    /**
     * The injector must run before the listener and fragment calls, because ssoController is null
     * until it is set.
     */
    private void initialize() {
        Injector.injectSSOFragment(this);

        ssoController.setListener(this);
        ssoController.setSsoFragment(this);

        showCurrentStep();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    @Nullable
    private ProgressBar findProgressBar() {
        final View view = getView();
        if (view == null) {
            return null;
        }

        final View waitingLayout = view.findViewById(R.id.waiting_layout);
        if (waitingLayout == null) {
            return null;
        }

        return (ProgressBar) waitingLayout.findViewById(R.id.progress_bar);
    }

    private void showFragment(BaseSsoFragment fragment, String tag) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && activity.isDestroyed())) {
            return;
        }

        // Any state captured by saveChildState is applied to the new child before it is added, and
        // it is then cleared at the end so it is used only once.
        if (savedFragmentState != null) {
            fragment.setInitialSavedState(savedFragmentState);
        }

        ssoNavigator.attachView(this);

        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, tag);
        transaction.commit();

        // Both values come from the same tag test. For the profile tag each is "profile", and for
        // any other tag each is "login".
        String currentScreen = tag.equals("ssoFragment.SSOProfileFragment") ? "profile" : "login";
        String previousScreen = !tag.equals("ssoFragment.SSOProfileFragment") ? "login" : "profile";

        analyticsTracker.showFragment(previousScreen, currentScreen, getActivity());

        currentFragment = fragment;
        savedFragmentState = null;
    }

    /**
     * Captures the visible child's state so that the next showFragment can restore it into the
     * replacement instance.
     */
    private void saveChildState() {
        if (currentFragment != null) {
            savedFragmentState = getChildFragmentManager().saveFragmentInstanceState(currentFragment);
        }
    }

    private void showCurrentStep() {
        String currentFragmentTag = SsoFragmentFactory.tagFor(ssoController);
        BaseSsoFragment currentFragment;
        // The lookup goes through the child fragment manager, where showFragment adds children.
        if (findFragmentByTag2(currentFragmentTag) != null) {
            currentFragment = findFragmentByTag2(currentFragmentTag);
        } else {
            currentFragment = SsoFragmentFactory.create(ssoController, ssoNavigator);
        }

        // A child that is already added is left alone, so calling this method again for the same
        // step does not replace the fragment or report the screen again.
        if (currentFragment != null && !currentFragment.isAdded()) {
            showFragment(currentFragment, currentFragmentTag);
        }
    }

    /**
     * Does nothing before the view exists. onViewStateRestored calls this method again once the
     * view is ready, so the fields are applied then.
     */
    private void updateLoadingState() {
        final View view = getView();
        if (view == null) {
            return;
        }

        int fragmentShowing;
        int waitingLayoutShowing;

        if (loading) {
            waitingLayoutShowing = View.VISIBLE;
            fragmentShowing = View.GONE;
        } else {
            waitingLayoutShowing = View.GONE;
            fragmentShowing = View.VISIBLE;
        }

        view.findViewById(R.id.fragment_container).setVisibility(fragmentShowing);
        view.findViewById(R.id.waiting_layout).setVisibility(waitingLayoutShowing);

        updateCancelable();
        updateProgress(progress, progressTotal);
    }

    private void updateCancelable() {
        setCancelable(!loading);
    }

    /**
     * A progress of 0 or less makes the bar indeterminate. For example, 3 of 10 sets max 10 and
     * progress 3. The fields are stored only when the bar is found, so an early return keeps the
     * previous values.
     */
    private void updateProgress(int iProgress, int max) {
        final ProgressBar bar = findProgressBar();
        if (bar == null) {
            return;
        }

        if (iProgress <= 0) {
            bar.setIndeterminate(true);
        } else {
            bar.setIndeterminate(false);
            bar.setMax(max);
            bar.setProgress(iProgress);
        }

        progress = iProgress;
        progressTotal = max;
    }

    /**
     * Ends loading: it resets both counts to 0 and shows the child container again.
     */
    @Override
    public void finish() {
        loading = false;
        progress = 0;
        progressTotal = 0;

        updateLoadingState();
    }

    /**
     * Switches to the waiting layout while keeping the current progress counts.
     */
    @Override
    public void hideLoading2() {
        loading = true;

        updateLoadingState();
    }


    // Lifecycle methods.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain R.id.close; the binding throws if that view is missing.
        Injector.injectSSOFragment(this);

        View view = inflater.inflate(R.layout.fragment_sso_container, container, false);

        unbinder = ButterKnife.bind(this, view);

        bindTintedIcon(close, R.color.primary_tint_color_1, this::onCloseClicked);

        return view;
    }

    /**
     * The controller is destroyed but kept, while the navigator is destroyed and nulled. Both null
     * checks cover a fragment destroyed before injection ran.
     */
    @Override
    public void onDestroy() {
        if (ssoController != null) {
            ssoController.destroy();
        }

        if (ssoNavigator != null) {
            ssoNavigator.destroy();
            ssoNavigator = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        ssoController.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-attaches the controller on each resume, pairing with the pause call in onPause.
        ssoController.attach(getContext());
    }

    /**
     * Stores the loading fields under fixed keys that onViewStateRestored reads back. The child's
     * state is kept in a field rather than in the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("inLoading", loading);
        outState.putInt("progressStatus", progress);
        outState.putInt("progressTotal", progressTotal);

        saveChildState();

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Without a saved bundle, the current field values are kept. This matters for a retained
        // instance, whose fields already hold the state.
        if (savedInstanceState != null) {
            loading = savedInstanceState.getBoolean("inLoading");
            progress = savedInstanceState.getInt("progressStatus");
            progressTotal = savedInstanceState.getInt("progressTotal");
        }

        updateLoadingState();
    }
}

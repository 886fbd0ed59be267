/*
 * Shows purchase options as a scrolling stack of collapsible sections that a PaywallPresenter
 * supplies. newInstance stores the model and show type in the arguments. onCreate fills the four
 * injected fields and only then builds the presenter from them, so injection has to come first.
 * Once the view exists the presenter is attached, bound to billing and started, and it hands
 * sections back through showProducts. Later lifecycle calls and activity results go straight to
 * the presenter, and onDestroyView tears it down and empties products.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralsavia.android.weinmagazinde.R;

import java.util.ArrayList;

import app.bootstrap.Injector;
import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.nav.CollapsibleSection;
import app.navigation.IssueListener;
import app.presenter.PaywallPresenter;
import app.purchase.PaywallView;
import app.view.IssuePresenter;

/**
 * The paywall: the ways to get an issue (single purchase, subscriptions, bundles, login) as
 * sections the PaywallPresenter builds. Show type 0 is the paywall of an issue (its model), 1 the
 * subscriptions alone.
 */
public class PaywallDialogFragment extends DialogFragment implements PaywallView {

    // Set by the injector.
    AppConfiguration appSettings;
    ColorApplier colorApplier;
    IssuePresenter analytics;
    IssueListener router;

    private PaywallPresenter presenter;
    private LinearLayout sectionsLayout;
    /**
     * Every section handed to showProducts, kept even when no layout exists yet; cleared with the
     * view.
     */
    private final ArrayList<CollapsibleSection> products = new ArrayList<>();

    /**
     * Model and show type go into the arguments bundle, which the fragment keeps when it is
     * recreated; the keys must match the ones read in getPaywallModel and getLayoutResId.
     */
    public static PaywallDialogFragment newInstance(PaywallModel paywallModel, int showType) {
        PaywallDialogFragment fragment = new PaywallDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("PaywallDialogFragment.model", paywallModel);
        args.putInt("PaywallDialogFragment.showType", showType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the next line: the presenter's constructor takes the injected fields,
        // which are still null until this call.
        Injector.injectPaywallDialogFragment(this);
        presenter = new PaywallPresenter(appSettings, colorApplier, analytics, router);
        Injector.injectPaywallPresenter(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        sectionsLayout = new LinearLayout(inflater.getContext());
        sectionsLayout.setOrientation(LinearLayout.VERTICAL);
        // Sections stack vertically at full width and their own height, and the ScrollView scrolls
        // when they outgrow the dialog.
        scrollView.addView(sectionsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is attached and billing bound before start, so the presenter has both when it
        // begins.
        presenter.attachView(this);
        presenter.bindBillingService(requireContext());
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attach(getContext());
    }

    @Override
    public void onPause() {
        presenter.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The presenter is destroyed and unbound while the view still exists. products is then
        // emptied so that sections from the old layout do not pile up when the view is recreated.
        presenter.destroy();
        presenter.unbind();
        products.clear();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public PaywallModel getPaywallModel() {
        return getArguments() != null ? getArguments().getParcelable("PaywallDialogFragment.model") : null;
    }

    /**
     * Returns the show type from the arguments (0 or 1), not a layout resource; 0 when there are
     * no arguments.
     */
    @Override
    public int getLayoutResId() {
        return getArguments() != null ? getArguments().getInt("PaywallDialogFragment.showType") : 0;
    }

    @Override
    public void refreshView() {
        // Null before onCreateView has run, in which case nothing is laid out.
        if (sectionsLayout != null) {
            sectionsLayout.requestLayout();
        }
    }

    @Override
    public ArrayList<CollapsibleSection> getProducts() {
        return products;
    }

    @Override
    public void showProducts(CollapsibleSection section) {
        products.add(section);
        // The section is already in products; it is only added to the screen when the layout
        // exists.
        if (sectionsLayout != null) {
            sectionsLayout.addView(section, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void showError() {
        // getContext is null once the fragment is detached, and then the toast is skipped.
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.sp_something_wrong, Toast.LENGTH_LONG).show();
        }
    }
}

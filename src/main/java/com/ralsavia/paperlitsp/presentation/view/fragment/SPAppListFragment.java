/*
 * A fragment that builds a full-size list of app bundles in code and lets an injected
 * SignInPresenter drive it through the ArticleView callbacks. The presenter is attached in
 * onViewCreated, asked to select its default, and detached in onDestroyView. Model updates go to
 * the adapter. Almost every callback, whether loading, ready, hidden or error, ends by sending a
 * local app-list-loaded broadcast. A tap or long press gives the picked bundle to the presenter
 * and broadcasts the selection.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.adapter.ApplicationListAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.TabBarHelper;

import app.bootstrap.Injector;
import app.model.AppBundle;
import app.model.AppBundleContainer;
import app.nav.ArticleView;
import app.presenter.SignInPresenter;

/**
 * The previewer's list of apps the signed-in account may open; picking one hands its project to
 * the sign-in activity.
 */
public class SPAppListFragment extends Fragment implements ArticleView, ApplicationListAdapter.ItemClickListener {

    SignInPresenter presenter;
    TabBarHelper tabBarHelper;

    private ApplicationListAdapter adapter;

    public static SPAppListFragment newInstance() {
        return new SPAppListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first, so the presenter is set before onViewCreated uses it.
        Injector.injectSPAppListFragment(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The adapter gets the list it is placed in, and this fragment becomes its click listener.
        adapter = new ApplicationListAdapter(inflater.getContext(), list);
        adapter.setListener(this);
        list.setAdapter(adapter);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is set before selectDefault, so the results that call reports reach this
        // fragment.
        presenter.setListener(this);
        presenter.selectDefault();
    }

    @Override
    public void onDestroyView() {
        // Detaches before clearing the listener, so later presenter results have no view to reach.
        presenter.detach();
        presenter.setListener(null);
        super.onDestroyView();
    }

    private void notifyListLoaded() {
        // Skipped when the fragment is detached, since the broadcast manager needs a context.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("SPSignInActivity.appListLoaded"));
        }
    }

    @Override
    public void onItemClick(AppBundle appBundle) {
        // The presenter is given the bundle before it broadcasts the selection with this
        // fragment's context.
        presenter.setApplication(appBundle);
        presenter.broadcastApplicationSelected(getContext());
    }

    @Override
    public void onItemLongClick(AppBundle appBundle) {
        // A long press picks the app the same way a tap does.
        onItemClick(appBundle);
    }

    @Override
    public void setSubtitle(String subtitle) {
        FragmentActivity activity = getActivity();
        // A null subtitle leaves the activity title as it was.
        if (activity != null && subtitle != null) {
            activity.setTitle(subtitle);
        }
    }

    /**
     * Showing, hiding and readiness all end the same way, with the list-loaded broadcast.
     */
    @Override
    public void showArticle() {
        notifyListLoaded();
    }

    @Override
    public void hideArticle() {
        notifyListLoaded();
    }

    @Override
    public void onArticleReady() {
        notifyListLoaded();
    }

    @Override
    public void showPreview(AppBundleContainer result) {
        updatePreview(result);
    }

    @Override
    public void updatePreview(AppBundleContainer result) {
        // Null until onCreateView has run; the loaded broadcast is still sent, so listeners learn
        // that loading ended.
        if (adapter != null) {
            adapter.setModel(result);
            // Redraws every row after the model is swapped.
            adapter.notifyDataSetChanged();
        }
        notifyListLoaded();
    }

    @Override
    public void showSpinner() {
        // The sign-in activity shows its spinner until the list is loaded.
    }

    @Override
    public void showError(String error) {
        // A null error shows no toast but still ends loading.
        if (getContext() != null && error != null) {
            Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
        }
        notifyListLoaded();
    }

    @Override
    public void hideLoading2() {
        notifyListLoaded();
    }

    @Override
    public void finish() {
        // Finishes the host activity, not just this fragment; does nothing when the fragment is
        // detached.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}

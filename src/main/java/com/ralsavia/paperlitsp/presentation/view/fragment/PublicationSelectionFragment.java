/*
 * Shows a list of publications for the user to pick from, either as one RecyclerView or, when
 * categories are supplied and the layout has a pager and tab layout, as tabbed category pages.
 * Data arrives through setData, which stores it and calls refreshContent. That call does nothing
 * until the view is bound, so onActivityCreated calls it again. themeManager and layoutHelper are
 * not assigned here and must be set by onCreateView, because they pick the layout, list layout
 * manager, height, colours and whether a pick closes the screen. A pick is broadcast locally and,
 * depending on the template, dismisses the fragment and asks the home activity to open the
 * publication.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitcore.domain.PublicationCategory;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.PublicationListAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.BlurredCachedUrlImageView;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.view.PPButton;

import java.util.List;

import app.binding.impl.ViewTarget;
import app.bootstrap.Injector;
import app.config2.ColorApplier;
import app.feeds.TemplatedFragment;
import app.issues2.PublicationCategoryPagerAdapter;
import app.nav.ItemStyleProvider;
import navigation.PublicationModelList;
import app.text.StringUtils;

public class PublicationSelectionFragment extends TemplatedFragment {
  /**
   * Private, so any receiver must register for the same literal action; the picked model travels
   * under the extra "publicationModel".
   */
  private static final String PUBLICATION_SELECTED_ACTION =
      "PublicationSelectionFragment.publicationSelectedAction";
  private static final String BACKGROUND_URL_BUNDLE_KEY = "PublicationSelectionFragment.backgroundUrl";

  @BindView(R.id.fragment_multi_publication_selection_background) @Nullable
  BlurredCachedUrlImageView backgroundImageView;
  @BindView(R.id.fragment_multi_publication_selection_dismiss_button) @Nullable
  PPButton dismissButtonTextView;
  @BindView(R.id.fragment_publications_categories_viewpager) @Nullable
  ViewPager2 publicationsCategoriesViewPager;
  @BindView(R.id.fragment_publications_categories_tablayout) @Nullable
  TabLayout publicationsCategoriesTabLayout;
  /**
   * The only required binding: a layout without this list makes ButterKnife.bind throw.
   */
  @BindView(R.id.fragment_multi_publication_selection_list)
  RecyclerView publicationListView;
  @BindView(R.id.fragment_multi_publication_selection_title_line) @Nullable
  View titleLineView;
  @BindView(R.id.publications_list_background) @Nullable
  LinearLayout backgroundView;

  ColorApplier themeManager;
  ItemStyleProvider layoutHelper;

  private String backgroundUrl;
  private Unbinder unbinder;
  private PublicationListAdapter publicationListAdapter;
  /**
   * The adapters are given this field's value when setupPublicationsView builds them. A listener
   * set through setPublicationClickListener therefore takes effect only for adapters created after
   * the call.
   */
  private PublicationListAdapter.OnPublicationSelectedListener publicationClickListener = this::handlePublicationClick;
  private PublicationModelList publications;
  private List<PublicationCategory> categories;
  private String title;
  private PublicationCategoryPagerAdapter categoriesAdapter;

  /**
   * commitNow removes the fragment synchronously, with a slide-out exit animation, before the home
   * activity is told to refresh its options.
   */
  private void dismissFragment() {
    FragmentActivity activity = getActivity();
    activity.getSupportFragmentManager()
        .beginTransaction()
        .setCustomAnimations(0, R.anim.slide_out_to_bottom)
        .remove(this)
        .commitNow();

    if (activity instanceof PPNativeHomeActivity) {
      ((PPNativeHomeActivity)activity).onOptionsChanged();
    }
  }

  /**
   * Saved state wins over the creation arguments, so a recreated fragment takes the background URL
   * written by onSaveInstanceState.
   */
  private void loadArguments(Bundle savedInstanceState) {
    Bundle bundle = getArguments();
    if (savedInstanceState != null) {
      bundle = savedInstanceState;
    }
    readBackgroundUrl(bundle);
  }

  private void handlePublicationClick(PublicationModel publicationModel) {
    // A null pick is ignored and nothing is broadcast.
    if (publicationModel != null) {
      selectPublication(publicationModel);
    }
  }

  /**
   * Tab titles come from categories by index, so the tabs follow the order of the list given to
   * setData.
   */
  private void setTabTitle(TabLayout.Tab tab, int position) {
    tab.setText(categories.get(position).getName());
  }

  /**
   * Get an instance of PublicationSelectionFragment to let the user
   * choose which publication to start reading.
   * @param selectedTemplate identifies what template has been chosen for the type of content.
   * @return a new instance of PublicationSelectionFragment
   */
  public static PublicationSelectionFragment newInstance(int selectedTemplate, String backgroundUrl) {
    PublicationSelectionFragment publicationSelectionFragment = new PublicationSelectionFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
    bundle.putString(BACKGROUND_URL_BUNDLE_KEY, backgroundUrl);
    publicationSelectionFragment.setArguments(bundle);
    return publicationSelectionFragment;
  }

  private void readBackgroundUrl(Bundle bundle) {
    // With no bundle the URL becomes an empty string; a bundle without the key gives null.
    backgroundUrl = bundle != null ? bundle.getString(BACKGROUND_URL_BUNDLE_KEY) : "";
  }

  private void openPublication(PublicationModel publicationModel) {
    FragmentActivity activity = getActivity();
    // Only a PPNativeHomeActivity host can open the publication; with any other host the pick is
    // only broadcast.
    if (activity instanceof PPNativeHomeActivity) {
      ((PPNativeHomeActivity)activity).setPublicationSelectedShouldShowFromModel(publicationModel);
    }
  }

  /**
   * Chooses between two modes. Category mode needs a non-empty category list and both the pager
   * and the tab layout bound; it hands all publications and categories to one pager adapter and
   * lets TabLayoutMediator name the tabs through setTabTitle. Otherwise the list mode builds a new
   * PublicationListAdapter on every call, marks title as the selected id, fills it and sizes the
   * list. With no activity nothing happens.
   */
  private void setupPublicationsView() {
    FragmentActivity activity = getActivity();
    if (activity != null) {
      if (categories != null && categories.size() != 0 &&
          publicationsCategoriesViewPager != null && publicationsCategoriesTabLayout != null) {
        if (publicationsCategoriesViewPager != null && publicationsCategoriesTabLayout != null) {
          categoriesAdapter = new PublicationCategoryPagerAdapter(activity, categories, publications,
              getSelectedTemplate(), backgroundUrl, publicationClickListener);
          publicationsCategoriesViewPager.setAdapter(categoriesAdapter);
          new TabLayoutMediator(publicationsCategoriesTabLayout, publicationsCategoriesViewPager,
              this::setTabTitle).attach();
        }
      } else {
        publicationListAdapter = new PublicationListAdapter(activity,
            themeManager,
            layoutHelper,
            getSelectedTemplate());
        publicationListAdapter.setSelectedId(title);
        publicationListAdapter.setSelectionListener(publicationClickListener);

        publicationListAdapter.setPublications(publications);
        publicationListView.setAdapter(publicationListAdapter);
        updateListHeight();
      }
    }
  }

  /**
   * Caps the height at three rows. With 5 items computeSize gets 3; with 2 items it gets 2.
   * Setting the params back is what makes the new height take effect.
   */
  private void updateListHeight() {
    int listSize = publicationListAdapter.getItemCount();
    if (listSize > 3) {
      listSize = 3;
    }
    int newHeight = layoutHelper.computeSize(getActivity(), getSelectedTemplate(), listSize);
    publicationListView.getLayoutParams().height = newHeight;
    publicationListView.setLayoutParams(publicationListView.getLayoutParams());
  }

  /**
   * Called from onCreateView, right after binding. A non-empty background URL is loaded into the
   * blurred image. On phones with a non-selectable template, the title line and the dismiss button
   * background are tinted with the accent colour; a selectable template colours the root view with
   * the primary colour instead.
   */
  private void applyThemeColors() {
    if (!StringUtils.isEmpty(backgroundUrl)) {
      if (backgroundImageView != null) {
        backgroundImageView.setImageURI(Uri.parse(backgroundUrl));
      }
    }
    if (backgroundView != null && getContext() != null) {
      themeManager.applyColor(R.string.key_secondary_background_color_1, backgroundView);
    }
    if (getResources().getBoolean(R.bool.is_phone) && !layoutHelper.isSelectable(getSelectedTemplate())) {
      themeManager.applyColor(R.string.key_accent_background_color_1, titleLineView);
      // The observer tints the button background again each time it is applied, with black passed
      // to parseColor as the fallback. onDestroyView passes the same view to themeManager.remove.
      themeManager.observe(R.string.key_accent_background_color_1, new ViewTarget(dismissButtonTextView) {
        @Override
        public void apply(Object value) {
          if (dismissButtonTextView != null) {
            Drawable normalDrawable = dismissButtonTextView.getBackground();
            // SRC_IN keeps the drawable's shape and replaces its pixels with the theme colour.
            normalDrawable.setColorFilter(FileUtils.parseColor(value.toString(), Color.BLACK),
                PorterDuff.Mode.SRC_IN);
          }
        }
      });
    }
    if (layoutHelper.isSelectable(getSelectedTemplate())) {
      themeManager.applyColor(R.string.key_primary_background_color_1, getView());
    }
  }

  /**
   * The broadcast goes out whenever an activity is attached. Only when showDialog is true for the
   * template is the fragment dismissed; it then also opens the publication unless the template is
   * a menu item. Dismissal happens before the open request.
   */
  public void selectPublication(PublicationModel publicationModel) {
    FragmentActivity activity = getActivity();
    if (activity != null) {
      Intent intent = new Intent(PUBLICATION_SELECTED_ACTION);
      intent.putExtra("publicationModel", publicationModel);
      LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
      if (layoutHelper.showDialog(getSelectedTemplate(), activity)) {
        dismissFragment();
        if (!layoutHelper.isMenuItem(getSelectedTemplate())) {
          openPublication(publicationModel);
        }
      }
    }
  }

  /**
   * The visual updating to publication list view
   */
  public void refreshContent() {
    // Needs non-empty publications, layoutHelper and a bound list. setData called before the view
    // exists is therefore a no-op until onActivityCreated repeats the call.
    if (publications != null && !publications.isEmpty()) {
      if (layoutHelper != null && publicationListView != null) {
        if (categories != null && categories.size() != 0 &&
            publicationsCategoriesViewPager != null && publicationsCategoriesTabLayout != null) {
          if (publicationsCategoriesViewPager != null && publicationsCategoriesTabLayout != null) {
            // In category mode the single list is hidden so that only the pager and its tabs show.
            publicationListView.setVisibility(View.GONE);
            publicationsCategoriesViewPager.setVisibility(View.VISIBLE);
            publicationsCategoriesTabLayout.setVisibility(View.VISIBLE);
          }
        } else {
          // The list's layout manager is chosen per template and installed on each refresh, before
          // the adapter is attached.
          RecyclerView.LayoutManager layout =
              layoutHelper.createListLayout(getActivity(), getSelectedTemplate());
          publicationListView.setLayoutManager(layout);
          publicationListView.setHasFixedSize(true);
        }
        setupPublicationsView();
      }
    }
  }

  @Optional @OnClick(R.id.fragment_multi_publication_selection_background)
  public void intercept() {
    // Consumes clicks on the background so they do not reach the views underneath.
  }

  @Optional @OnClick(R.id.fragment_multi_publication_selection_dismiss_button)
  public void close() {
    dismissFragment();
  }

  public void setPublicationClickListener(PublicationListAdapter.OnPublicationSelectedListener listener) {
    this.publicationClickListener = listener;
  }

  public void setData(PublicationModelList publications, String title, @Nullable List<PublicationCategory> categories) {
    this.publications = publications;
    this.title = title;
    this.categories = categories;
    refreshContent();
  }

  /**
   * Returns the application context instead of the activity, so views styled through getContext()
   * do not get the activity theme.
   */
  @Override
  public Context getContext() {
    return getActivity().getApplicationContext();
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Repeats the refresh now that the views are bound, then asks the host to rebuild its options
    // menu.
    refreshContent();
    getActivity().supportInvalidateOptionsMenu();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Injector.injectPublicationSelectionFragment(this);
    this.loadArguments(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // layoutHelper.getItemHeight supplies the layout resource to inflate, which is why the bound
    // views differ by template.
    View view = inflater.inflate(layoutHelper.getItemHeight(getSelectedTemplate()), container, false);
    unbinder = ButterKnife.bind(this, view);
    applyThemeColors();
    return view;
  }

  /**
   * Theme registrations are removed while the fields still hold views. After unbinder.unbind() the
   * fields are null, and these removals would be skipped.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();

    if (titleLineView != null) {
      themeManager.remove(titleLineView);
    }
    if (backgroundView != null) {
      themeManager.remove(backgroundView);
    }
    if (dismissButtonTextView != null) {
      themeManager.remove(dismissButtonTextView);
    }
    if (publicationListAdapter != null) {
      publicationListAdapter.releaseHolders();
    }
    unbinder.unbind();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Written under the same key that readBackgroundUrl reads on recreation.
    outState.putString(BACKGROUND_URL_BUNDLE_KEY, backgroundUrl);
  }
}

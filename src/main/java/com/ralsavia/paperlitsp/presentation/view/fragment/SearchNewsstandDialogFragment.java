/*
 * Runs a newsstand search dialog: state lives in a SearchViewModel, and a SearchPresenter2 drives
 * this fragment back through IssueDetailView callbacks. onCreate injects dependencies, gets the
 * view model and attaches it, with this view, to the presenter. onCreateView binds the layout, the
 * results list and the type spinner, onActivityCreated asks the presenter to load, and
 * onDestroyView destroys it. The presenter fills the category and publication spinners, toggles
 * the loading indicator and pushes results, while picks in the three spinners reach the presenter
 * only once it reports itself loaded. Spinner openings and selections requested by the presenter
 * are posted through a Handler rather than run inline.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnEditorAction;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitsp.presentation.view.adapter.SearchIssueListAdapter;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.view.PPTextView;

import analytics2.ArticleInteractionKind;
import app.bootstrap.Injector;
import app.feeds.BaseStyledDialogFragment;
import feeds.CategorySpinnerAdapter;
import app.feeds.PublicationSpinnerAdapter;
import app.model.CategoriesList;
import app.model.PublicationList;
import app.nav.IssueDetailView;
import app.presenter.IssueNavigator;
import app.presenter.SearchPresenter2;
import app.viewmodel.SearchViewModel;

public class SearchNewsstandDialogFragment extends BaseStyledDialogFragment implements IssueDetailView {

    @BindView(R.id.results_found)
    PPTextView resultsFound;

    @BindView(R.id.issues_listview)
    RecyclerView listView;

    @BindView(R.id.close)
    ImageView close;

    @BindView(R.id.search)
    EditText search;

    @BindView(R.id.loading_progress)
    View loading_progress;

    @BindView(R.id.categories_selection)
    AppCompatSpinner categoriesSelection;

    @BindView(R.id.publication_selection)
    AppCompatSpinner publicationSelection;

    @BindView(R.id.type_selection)
    AppCompatSpinner typeSelection;

    /**
     * Neither this nor presenter is assigned in this class; both are read only after
     * Injector.injectSearchNewsstandDialogFragment has run in onCreate. This one is handed to the
     * SearchIssueListAdapter built in onCreateView.
     */
    IssueNavigator issueRepository;

    SearchPresenter2 presenter;

    /**
     * Shared with the presenter through attachView. updateResultsCount and showEmptyState read the
     * count and result list from it, so the presenter must have stored results here before calling
     * those.
     */
    private SearchViewModel searchViewModel;
    private SearchIssueListAdapter issueAdapter;
    private CategorySpinnerAdapter categoryAdapter;
    private PublicationSpinnerAdapter publicationAdapter;

    /**
     * Created in onCreate on the main thread, so posted runnables run on the main looper after the
     * current callback returns.
     */
    private Handler handler;

    private TypeSpinnerAdapter typeAdapter;

    /**
     * Injection has to come first, because presenter is null until then.
     * ViewModelProviders.of(this) scopes the model to this fragment, so the same SearchViewModel
     * instance survives configuration changes.
     */
    private void setupViewModel() {
        Injector.injectSearchNewsstandDialogFragment(this);
        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        presenter.attachView(this, searchViewModel);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * performClick on a spinner opens its dropdown as if the user had tapped it.
     */
    private void clickCategorySpinner() {
        categoriesSelection.performClick();
    }

    private void clickPublicationSpinner() { publicationSelection.performClick(); }

    private void setPublicationSelection(int position) {
        publicationSelection.setSelection(position);
    }

    public static SearchNewsstandDialogFragment newInstance() {
        return new SearchNewsstandDialogFragment();
    }

    /**
     * Fills the format placeholder of sp_search_total_results with getCount(); the lint
     * suppression covers the format-argument check on that resource.
     */
    @SuppressLint("StringFormatMatches")
    private void updateResultsCount() {
        resultsFound.setText(String.format(
                getString(R.string.sp_search_total_results),
                searchViewModel.getCount()));
    }

    /**
     * The second adapter argument is null here. A picked position is used directly as an index
     * into TypeSpinnerAdapter.ArticleInteractionKinds.getItems(), so position 2 takes the third
     * entry of that list and casts it to ArticleInteractionKind.
     */
    private void setupTypeSpinner() {
        typeAdapter = new TypeSpinnerAdapter(requireContext(), null);
        typeSelection.setAdapter(typeAdapter);
        typeSelection.setOnItemSelectedListener(new AppCompatSpinner.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selection callbacks, including the one a spinner fires for its initial item, are
                // dropped until the presenter reports it is loaded. The adapter's marked row
                // changes only together with the presenter's mode.
                if (presenter.isLoaded()) {
                    presenter.setSearchMode((ArticleInteractionKind) TypeSpinnerAdapter.ArticleInteractionKinds
                            .getItems()
                            .get(position));
                    typeAdapter.select(position);
                }
            }

            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    /**
     * Takes a View visibility constant such as View.GONE and applies it to the category spinner
     * only.
     */
    @Override public void setCurrentPage(int visibility) {
        categoriesSelection.setVisibility(visibility);
    }

    /**
     * Builds a fresh adapter and listener on every call, replacing earlier ones. getContext() is
     * null when the fragment is detached, and in that case the categories are dropped without
     * effect.
     */
    @Override
    public void showIssueInfo(CategoriesList categoriesList) {
        Context context = getContext();
        if (context != null) {
            categoryAdapter = new CategorySpinnerAdapter(context, categoriesList);
            categoriesSelection.setAdapter(categoryAdapter);
            categoriesSelection.setOnItemSelectedListener(new AppCompatSpinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (presenter.isLoaded()) {
                        presenter.selectCategory(position);
                        categoryAdapter.selectCategory(position);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });
        }
    }

    /**
     * Shows the progress indicator and hides the results count; finish() does the reverse.
     */
    @Override
    public void hideLoading2() {
        loading_progress.setVisibility(View.VISIBLE);
        resultsFound.setVisibility(View.GONE);
    }

    /**
     * Applies a visibility constant to the publication spinner only.
     */
    @Override
    public void scrollToPage(int visibility) {
        publicationSelection.setVisibility(visibility);
    }

    /**
     * Returns the raw query text, untrimmed and possibly empty.
     */
    @Override
    public String getIssueTitle() {
        return search.getText().toString();
    }

    @Override
    public void showError(String message) {

    }

    /**
     * publication is passed to the adapter alongside the list. After a user pick, the adapter
     * records the new position and notifyDataSetChanged redraws its rows. The same null-context
     * rule applies as in showIssueInfo.
     */
    @Override
    public void showPublication(PublicationList publicationList, Publication publication) {
        Context context = getContext();
        if (context != null) {
            publicationAdapter = new PublicationSpinnerAdapter(publicationList, publication, context);
            publicationSelection.setAdapter(publicationAdapter);
            publicationSelection.setOnItemSelectedListener(new AppCompatSpinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (presenter.isLoaded()) {
                        presenter.selectPublication(position);
                        publicationAdapter.selectPublication(position);
                        publicationAdapter.notifyDataSetChanged();

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) { }
            });
        }
    }

    /**
     * Refreshes the count label, replaces the list's models with the view model's current results,
     * then redraws the whole list.
     */
    @Override
    public void showEmptyState() {
        updateResultsCount();
        issueAdapter.setModels(searchViewModel.getSearchResults());
        issueAdapter.notifyDataSetChanged();
    }

    /**
     * Posted rather than run inline, so the publication dropdown opens after the current presenter
     * call has finished.
     */
    @Override
    public void hideIssueList() {
        handler.post(this::clickPublicationSpinner);
    }

    /**
     * Loading starts here, after onCreate and onCreateView, because presenter callbacks write to
     * the bound views and to the adapters set up there.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.load();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViewModel();
        handler = new Handler();
    }

    /**
     * ButterKnife.bind must run before any bound field is touched. The type spinner is set up
     * here, while the category and publication spinners wait for presenter data.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_newsstand, container, false);
        ButterKnife.bind(this, view);

        bindTintedIcon(close, R.color.primary_tint_color_1, this::onCloseClicked);

        issueAdapter = new SearchIssueListAdapter(getActivity(), issueRepository);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(linearLayoutManager);
        listView.setAdapter(issueAdapter);
        setupTypeSpinner();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.destroy();
    }

    /**
     * Re-attaches the presenter to the current context on every resume.
     */
    @Override public void onResume() {
        super.onResume();
        presenter.attach(getContext());
    }

    /**
     * The index is applied to the publication spinner on a later turn of the main loop.
     */
    @Override public void showCoverAt(int index) {
        handler.post(() -> setPublicationSelection(index));
    }

    /**
     * Posted, like hideIssueList, so the category dropdown opens after the current call.
     */
    @Override public void refreshIssue() {
        handler.post(this::clickCategorySpinner);
    }

    /**
     * Bound to the search field's editor action. Returning true marks the action handled, whatever
     * action the keyboard sent.
     */
    @OnEditorAction(R.id.search)
    public boolean search() {
        presenter.submitSearch();
        return true;
    }

    /**
     * Hides the progress indicator and shows the results count again.
     */
    @Override
    public void finish() {
        loading_progress.setVisibility(View.GONE);
        resultsFound.setVisibility(View.VISIBLE);
    }

    /**
     * getView() is cast to ViewGroup and passed with the context to FileUtils.hideKeyboard.
     */
    @Override
    public void onBackPressed2() {
        FileUtils.hideKeyboard(getContext(), (ViewGroup) getView());
    }
}

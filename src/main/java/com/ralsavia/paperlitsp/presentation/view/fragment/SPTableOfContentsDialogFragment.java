/*
 * Dialog that shows one issue's cover, names, description, an optional buy button and its table of
 * contents, which an injected ReaderPresenter fetches. The issue and its purchasable flag must
 * come from onIssueChanged, or from saved state, before the view is created, because setupViews
 * and requestToc read them. Presenter results come back through the ItemListView callbacks:
 * showItems fills a TableOfContentsAdapter, showError shows the not-available message, and finish
 * and hideLoading2 remove the spinner. Tapping an entry or the action button jumps to a page,
 * starts a purchase, opens issue details or opens an external link, and then the dialog dismisses.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.presentation.view.adapter.TableOfContentsAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.TocBinder;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.CoverUrlRetriever;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.view.PPTextView;

import app.reader4.ReaderApplication;
import app.bootstrap.Injector;
import app.bootstrap.PurchaseHandler;
import app.issue.cache.IssuePurchaseType;
import app.config2.ColorApplier;
import app.feeds.BaseStyledDialogFragment;
import app.navigation.IssueListener;
import app.nav.ItemListView;
import app.navigation2.PageLink;
import app.presenter.ReaderPresenter;
import reader2.ReaderActivity;
import app.text.StringUtils;
import app.toc.PanelListener;

import java.util.List;

import javax.inject.Inject;

public class SPTableOfContentsDialogFragment extends BaseStyledDialogFragment implements PanelListener,
        ItemListView
{
    @BindView(R.id.fragment_issue_table_of_contents_issue_cover)
    ImageView issueCoverImage;

    @BindView(R.id.fragment_issue_table_of_contents_publication_name)
    PPTextView publicationNameTextView;

    @BindView(R.id.fragment_issue_table_of_contents_issue_name)
    PPTextView issueNameTextView;

    @BindView(R.id.fragment_issue_table_of_contents_issue_description)
    PPTextView issueDescriptionTextView;

    @BindView(R.id.fragment_issue_table_of_contents_action_button)
    ProductPriceTextView actionButton;

    @BindView(R.id.fragment_issue_table_of_contents_list)
    RecyclerView tocElementsListRecycleView;

    @BindView(R.id.fragment_issue_table_of_contents_spinner)
    ProgressBar loadingSpinner;

    @BindView(R.id.fragment_issue_message_toc_not_available)
    FrameLayout tocInfoNotAvailable;

    @BindView(R.id.close)
    ImageView close;

    @Inject
    TocBinder tocBinder;

    @Inject
    CoverUrlRetriever resourceHelper;

    @Inject
    IssueListener issueListener;

    @Inject
    ColorApplier themeManager;

    @Inject
    ReaderPresenter tocPresenter;

    /**
     * Decides between a price label and a hidden action button; it survives rotation because the
     * instance is retained.
     */
    private boolean purchasable;

    /**
     * Supplied by onIssueChanged and saved and restored under the
     * TableOfContentsDialogFragment.issueModel key; every view setup step dereferences it.
     */
    private IssueModel issueModel;

    /**
     * Created by the first non-null showItems and dropped in onDestroyView.
     */
    private TableOfContentsAdapter tocAdapter;

    private Unbinder unbinder;

    private TableOfContentsAdapter.OnTocClickListener adapterItemListener = new TableOfContentsAdapter.OnTocClickListener()
    {
        @Override
        public void onTocClick(PageLink tocData)
        {
            // A page of -1 marks an entry with no page; a non-empty URI is then opened instead,
            // and an entry with neither does nothing. Example: page 5 calls openIssueAt(5), which
            // inside the reader subtracts one and goes to index 4.
            int page = tocData.getPageNumber();
            String pageLink = tocData.getUri();

            if (page != -1)
            {
                openIssueAt(page);
            }
            else if (!StringUtils.isEmpty(pageLink))
            {
                openLinkAndDismiss(pageLink);
            }
        }
    };

    /**
     * Builds the Uri of the small issue cover
     */
    private Uri buildCoverUri()
    {
        // Only the publication id, the issue number and the "small" size are set; the returned
        // string is parsed into a Uri for setImageURI.
        return Uri.parse(resourceHelper
                .buildUrl(null,
                        -1,
                        issueModel.getPublicationId(),
                        issueModel.getIssueNumber(),
                        "small"));
    }

    private void restoreIssueModel(Bundle savedInstanceState)
    {
        // Reads the key written by onSaveInstanceState; issueModel stays null if that key is
        // absent.
        issueModel = savedInstanceState.getParcelable("TableOfContentsDialogFragment.issueModel");
    }

    private void onCloseClicked(View view)
    {
        dismiss();
    }

    private void requestToc()
    {
        // The contents are looked up by the issue's gallery URL; results come back through
        // showItems or showError.
        tocPresenter.search(issueModel.getGalleryUrl());
    }

    /**
     * Opens a link and dismisses the dialog
     */
    private void openLinkAndDismiss(String pageLink)
    {
        ReaderApplication.openUrlSimple(getActivity(), pageLink);
        dismiss();
    }

    /**
     * Removes the loading spinner from its parent
     */
    private void removeLoadingSpinner()
    {
        // The spinner is removed rather than hidden, so a later call finds no parent and does
        // nothing; this lets both finish and hideLoading2 call it.
        ViewGroup viewGroup = (ViewGroup) loadingSpinner.getParent();
        if (viewGroup != null)
        {
            viewGroup.removeView(loadingSpinner);
        }
    }

    /**
     * Shows the price on the action button or hides the button
     */
    private void bindActionButton()
    {
        //If the issue is purchable then the correct price is displayed
        if (purchasable)
        {
            actionButton.bindIssueWithLabel(issueModel, actionButton, R.string.sp_buy);
        }
        // If the issue is not purchable then the button is hidden
        else
        {
            actionButton.setVisibility(View.GONE);
        }
    }

    private void setupCloseButton()
    {
        // Tints the close icon and wires its click to dismiss.
        bindTintedIcon(close, R.color.primary_tint_color_1, this::onCloseClicked);
    }

    /**
     * Applies the accent background color to the action button
     */
    private void applyAccentColor()
    {
        themeManager.apply(R.string.key_accent_background_color_1, actionButton);
    }

    /**
     * Loads issue cover by calling {@link #buildCoverUri()}
     */
    private void loadCoverImage()
    {
        Uri coverPath = buildCoverUri();
        issueCoverImage.setImageURI(coverPath);

    }

    /**
     * Binds issue description
     * Binds issue name
     * Binds publication title
     */
    private void bindIssueInfo()
    {
        issueDescriptionTextView.setText(issueModel.getDescription());
        issueNameTextView.setText(issueModel.getName());
        publicationNameTextView.setText(issueModel.getTitle());
    }

    private void setupTocList()
    {
        //LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tocElementsListRecycleView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Sets up the dialog views
     */
    private void setupViews()
    {
        // Every step needs the bound views and issueModel, so this runs only after
        // ButterKnife.bind in onCreateView.
        setupCloseButton();
        loadCoverImage();
        bindIssueInfo();
        bindActionButton();
        setupTocList();
        applyAccentColor();
    }

    /**
     * Opens the issue at {@code page}
     */
    private void openIssueAt(int page)
    {
        //Inside the reader, jump straight to the page
        if (getActivity() instanceof ReaderActivity)
        {
            ((ReaderActivity) getActivity()).getSearchIndex().goToPage(page - 1, true);
        }
        //Otherwise act on the issue depending on its status
        else
        {
            // Outside the reader, a downloadable status goes to purchaseIssue with the requested
            // page, CONSUMABLE runs a purchase check, and any other status opens the issue details
            // screen.
            if (issueModel.getStatus().isDownloadable())
            {
                issueListener.purchaseIssue(getActivity(), issueModel, page);
            }
            else if (issueModel.getStatus().equals(IssuePurchaseType.CONSUMABLE))
            {
                PurchaseHandler purchaseHandler = new PurchaseHandler(getActivity(), issueModel);
                purchaseHandler.startPurchaseCheck();
            }
            else
            {
                issueListener.openIssueDetails(getActivity(), "",
                        issueModel.getIssueNumber(),
                        issueModel.getName(),
                        issueModel.getPublicationId(),
                        issueModel.getTitle(),
                        issueModel.getDescription(),
                        issueModel.getPageCount(),
                        issueModel.getCoverPath(),
                        issueModel.getSection(),
                        FileUtils.toDate(issueModel.getDate()),
                        issueModel.getSubtitle());
            }
        }

        // The dialog dismisses on every branch, including after a purchase has started.
        dismiss();
    }

    @Override
    public void showPanel(FragmentActivity activity)
    {
        // Shown in the activity's support fragment manager under a fixed tag.
        show(activity.getSupportFragmentManager(), "PPNativeHomeActivity.tocFragment");
    }

    @Override
    public void hidePanel(FragmentActivity activity)
    {

    }

    @Override
    public void showError(String fault)
    {
        // Shows the not-available message; the spinner is left in place.
        tocInfoNotAvailable.setVisibility(View.VISIBLE);
    }

    @Override
    public void onIssueChanged(boolean purchasable, IssueModel issueModel)
    {
        // Must be called before onCreateView, since setupViews reads both values.
        this.purchasable = purchasable;
        this.issueModel = issueModel;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Requested once the activity exists and after onCreate has registered this fragment as
        // the presenter's view.
        requestToc();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Maintains its (non-UI) state during rotation
        setRetainInstance(true);

        //Requests the injector to inject the corresponding fragment with the injected objects marked as @Inject
        Injector.injectSPTableOfContentsDialogFragment(this);

        // Restores only when there is saved state; otherwise issueModel comes from onIssueChanged.
        if (savedInstanceState != null)
        {
            restoreIssueModel(savedInstanceState);
        }

        // Registers as the view before requestToc runs in onActivityCreated, so the results have
        // somewhere to go.
        tocPresenter.setView(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null)
        {
            // requestFeature must be called before the dialog content is added, which is why it is
            // done here on the new dialog.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_issue_table_of_contents, container, false);

        //Bindbutterknife views
        unbinder = ButterKnife.bind(this, view);

        setupViews();

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The presenter is tied to the fragment rather than the view; with a retained instance,
        // onDestroy does not run on rotation, so the presenter survives it.
        tocPresenter.destroy();
    }

    @Override
    public void onDestroyView()
    {
        // Unregisters the action button from the theme manager before the views are unbound.
        themeManager.remove(actionButton);

        if (tocAdapter != null)
        {
            // Clearing and dropping the adapter makes the next view creation build a new one
            // against the new RecyclerView.
            tocAdapter.clear();
            tocAdapter = null;
        }

        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Pairs with attach in onResume.
        tocPresenter.pause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        tocPresenter.attach(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("TableOfContentsDialogFragment.issueModel", issueModel);
    }

    @OnClick(R.id.fragment_issue_table_of_contents_action_button)
    public void startIssueAction()
    {
        // The action button opens the issue at page 1 and follows the same status-based path as a
        // contents tap.
        openIssueAt(1);
    }

    @Override
    public void showItems(List<PageLink> items)
    {
        // A null list is ignored; the first list creates the adapter, later lists replace its
        // links, and the click listener is set again each time.
        if (items != null)
        {
            if (tocAdapter == null)
            {
                tocAdapter = new TableOfContentsAdapter(getActivity(), tocBinder, items, themeManager);
                tocElementsListRecycleView.setAdapter(tocAdapter);
            }
            else
            {
                tocAdapter.setLinks(items);
            }
            tocAdapter.setClickListener(adapterItemListener);
        }
    }

    @Override
    public void finish()
    {
        removeLoadingSpinner();
    }

    @Override
    public void hideLoading2()
    {
        removeLoadingSpinner();
    }

    @Override
    public void notifyDataSetChanged()
    {
    }

    @Override
    public boolean isPanelVisible()
    {
        // Follows Fragment.isVisible, which is true only when the fragment is added, not hidden
        // and has a view attached to a window.
        return isVisible();
    }
}

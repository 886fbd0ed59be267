/*
 * Shows one issue's details (cover, publication and issue names, description, price and action
 * buttons) and sends taps to reading, a purchase check or the store, depending on the issue's
 * purchase type. The issue model arrives through restoreIssue, from a bundle holding the parcelled
 * model. restoreIssue fills every bound view and keeps that bundle, so onActivityCreated can
 * refill a recreated view from it. Local broadcasts registered in onCreateView and removed in
 * onDestroyView change the purchase type or the publication name, then re-run updateUI or
 * updatePublicationInfo. onCreate decides once, from isBillingStoreEnabled, which billing
 * receivers exist. Price views report their state back through priceListener, which rewrites the
 * button labels.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.PriceViewListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

import app.account.AccountManager;
import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.bootstrap.AppUtils;
import app.bootstrap.Injector;
import app.bootstrap.PurchaseHandler;
import app.issue.cache.IssuePurchaseType;
import app.toc.PanelListener;
import app.purchases.PurchaseCache;
import app.receiver.DownloadStateUpdater;
import app.receiver.IssueRefreshReceiver;
import app.receiver.IssueRefreshSource;
import app.nav.ItemStyleProvider;
import app.feeds.ArchivedIssueState;
import app.feeds.DeletedIssueState;
import app.feeds.DetailsExtrasReceiver;
import app.feeds.PurchaseResultReceiver;
import app.feeds.TemplatedFragment;
import app.text.StringUtils;

import javax.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment used to show issue details.
 */
public class IssueDetailsFragment extends TemplatedFragment {
    //region Injects

    @Inject
    LocalBroadcastManager broadcastManager;
    /**
     * Applies configured background and tint colors to bound views; onDestroyView removes six of
     * them from it again.
     */
    @Inject
    ColorApplier tintHelper;
    /**
     * Per-template lookups keyed by getSelectedTemplate(): the layout resource, the text and
     * background color keys, and which optional parts are shown.
     */
    @Inject
    ItemStyleProvider themeSettings;
    @Inject
    AccountManager productSettings;
    /**
     * appSettings decides whether the billing store receivers are used; configSettings, a second
     * AppConfiguration field, decides whether billing is enabled for previews.
     */
    @Inject
    AppConfiguration appSettings;
    @Inject
    AppConfiguration configSettings;
    /**
     * Receives the current issue and shows the panel in openTableOfContents.
     */
    @Inject
    PanelListener navigator3;
    /**
     * Passed to the archive, download and purchase-result receivers built in onCreate.
     */
    @Inject
    PurchaseCache analyticsTracker;
    /**
     * Passed to IssueRefreshReceiver only when the billing store is enabled.
     */
    @Inject
    DownloadStateUpdater billingManager;

    //endregion

    //region Bind Views

    @Nullable
    @BindView(R.id.fragment_issue_details_cover_image)
    CachedApiUrlImageView coverImageView;
    /**
     * Every bound view is nullable because the layout comes from the selected template and may
     * leave it out, so code touching these fields has to allow for null.
     */
    @Nullable
    @BindView(R.id.fragment_issue_details_issue_description)
    PPTextView issueDescriptionTextView;
    @Nullable
    @BindView(R.id.fragment_issue_details_issue_name)
    PPTextView issueNameTextView;
    @Nullable
    @BindView(R.id.fragment_issue_details_publication_name)
    PPTextView publicationNameTextView;
    @Nullable
    @BindView(R.id.fragment_issue_details_issue_action_button)
    PPButton actionButtonView;
    /**
     * Combined action and price button: a tap on it works like the action button, and it is bound
     * to priceListener.
     */
    @Nullable
    @BindView(R.id.fragment_issue_details_issue_price_button)
    ProductPriceTextView actionPriceButtonView;
    /**
     * Separate price label; updatePriceViews and updateUI tag it with the current purchase type.
     */
    @Nullable
    @BindView(R.id.fragment_issue_details_issue_price)
    ProductPriceTextView issuePriceView;
    @Nullable
    @BindView(R.id.fragment_issue_details_issue_preview_button)
    IssuePreviewTextView previewButtonView;
    @Nullable
    @BindView(R.id.fragment_issue_details_issue_toc_button)
    View tocButtonView;
    @Nullable
    @BindView(R.id.fragment_issue_details_issue_digi_content_button)
    View digiContentView;
    /**
     * See {@link #restoreIssue(Bundle)}.
     */
    @Nullable
    @BindView(R.id.details_view)
    View detailsView;
    //endregion

    //region Attributes
    // this is the binder which allows the captures of the views (butter knife)
    private Unbinder unbinder;
    // this is the model of the current issue selected
    private IssueModel issueModel;
    // bundle saved
    private Bundle savedBundle;
    // this is set to true if the issue has any preview pages available
    private boolean issuePreviewAvailable;
    // this is the uri of the image cover to load
    private Uri coverUri;

    //region Broadcast receivers

    // updates the actual issue details
    private BroadcastReceiver updateDetailReceiver = new DetailsExtrasReceiver(this);

    // this is used in order to react after a billing update intent
    private BroadcastReceiver billingUpdateReceiver;

    // reacts when an issue has been archived or deleted
    private BroadcastReceiver issueArchivedReceiver;

    // reacts when a new issue has been downloaded
    private BroadcastReceiver newIssueDownloadedReceiver;

    // broadcast receiver set to react to an Opentableofcontents intent
    private BroadcastReceiver openTableOfContentsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only templates for which isFirstItem is true react, so the same broadcast is ignored
            // by any other template.
            if (themeSettings.isFirstItem(getSelectedTemplate())) {
                openTableOfContents();
            }
        }
    };

    // reacts when the billing transactions have been updated
    private BroadcastReceiver billingReceiver;

    private BroadcastReceiver publicationUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Does nothing until an issue has been restored.
            if (intent != null && issueModel != null) {
                @SuppressWarnings("unchecked")
                ArrayList<Publication> publicationsUpdated = intent.getParcelableArrayListExtra("PublicationSelectionFragment.publicationUpdated.list");

                String publicationId = issueModel.getPublicationId();

                if (publicationsUpdated != null) {
                    for (Publication publication : publicationsUpdated) {
                        // Matches by publication id and skips null entries; the first match
                        // updates the name and ends the loop.
                        if (publication != null && publication.getPublicationId().equals(publicationId)) {
                            issueModel.setPublicationName(publication.getPublicationName());
                            updatePublicationInfo();
                            return;
                        }
                    }
                }
            }
        }
    };

    //endregion

    // a listener reacting after result onto product updated
    private PriceViewListener priceListener = new PriceViewListener() {

        @Override
        public void onLoadFinished() {
            AppUtils.setTextResource(actionButtonView, R.string.sp_buy);
            // With a separate action button, the price label is cleared; without one, the price
            // button itself carries the buy label.
            if (actionButtonView == null) {
                AppUtils.setTextResource(actionPriceButtonView, R.string.sp_buy);
            } else {
                clearIssuePrice();
            }
        }

        @Override
        public void onConsumable(ProductPriceTextView priceTextView) {
            // Consumable issues show the download label on both buttons instead of a price.
            AppUtils.setTextResource(actionButtonView, R.string.sp_download);
            AppUtils.setTextResource(actionPriceButtonView, R.string.sp_download);
        }

        @Override
        public void onPriceLoaded() {
            AppUtils.setTextResource(actionButtonView, R.string.sp_buy);
            // Reveals the price label that clearIssuePrice may have hidden.
            showIssuePrice();
        }

        @Override
        public void onForSale(ProductPriceTextView priceTextView) {

            AppUtils.setTextResource(actionButtonView, R.string.sp_buy);
        }

        @Override
        public void onForSsoLogin(ProductPriceTextView priceTextView) {
            AppUtils.setTextResource(actionButtonView, R.string.sp_login_button);
        }

        @Override
        public void onArchived(ProductPriceTextView priceTextView) {
            // An archived issue needs no price or preview: the price is cleared, both buttons read
            // "read", and the preview button is removed.
            clearIssuePrice();
            AppUtils.setTextResource(actionButtonView, R.string.sp_read);
            AppUtils.setTextResource(actionPriceButtonView, R.string.sp_read);
            AppUtils.setViewVisibility(previewButtonView, View.GONE);
        }

        @Override
        public void onDownloadable(ProductPriceTextView priceTextView) {
            AppUtils.setTextResource(actionButtonView, R.string.sp_download);
            AppUtils.setTextResource(actionPriceButtonView, R.string.sp_download);
        }

        private void clearIssuePrice() {
            if (issuePriceView != null) {
                issuePriceView.setText("");
                // INVISIBLE rather than GONE keeps the label's space in the layout, so
                // neighbouring views do not move.
                issuePriceView.setVisibility(View.INVISIBLE);
            }
        }

        private void showIssuePrice() {
            AppUtils.setViewVisibility(issuePriceView, View.VISIBLE);
        }

    };

    /**
     * Gives IssueRefreshReceiver a way to re-render this issue and the list of issues it may
     * refresh; archived issues are left out, so the list holds zero or one element.
     */
    private IssueRefreshSource archiveListener = new IssueRefreshSource() {
        @Override
        public void refresh() {
            if (issueModel != null) {
                changeIssueState(issueModel.getPurchaseType());
            }
        }

        @Override
        public List<IssueModel> getIssues() {
            List<IssueModel> result = new ArrayList<>();
            if (isIssueNotArchived()) {
                result.add(issueModel);
            }
            return result;
        }
    };

    //endregion

    // returns if it is possible to buy the issue
    private boolean isBillingAvailable() {
        // Requires issueModel to be set, since it is read directly.
        return ((configSettings.hasBillingEnabled()) && (issueModel.isActive())) ? true : false;
    }

    // returns if a given issue is purchased
    private boolean isIssuePurchased() {
        // The host must be a PPNativeHomeActivity for this cast to succeed. Without an attached
        // activity or a billing service, the issue counts as not purchased.
        PPNativeHomeActivity activity = (PPNativeHomeActivity) getActivity();
        if (activity != null) {
            BillingSPService billingSPService = activity.getBillingService();
            return billingSPService != null && billingSPService.isPurchased(issueModel.getIssueNumber());
        }
        return false;
    }

    /**
     * Returns true if the actual issue is not archived
     */
    private boolean isIssueNotArchived() {
        // False when no issue is loaded, so getIssues then returns an empty list.
        return (issueModel != null) && !(issueModel.getPurchaseType()).equals(IssuePurchaseType.ARCHIVED);
    }

    /**
     * New templatized entry point for template rendering.
     */
    public static IssueDetailsFragment newInstance(int templateIndex) {
        // Arguments survive fragment recreation, so the template index stays with the fragment
        // after a restart.
        IssueDetailsFragment fragment = new IssueDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("TemplatedFragment.selectedTemplate", templateIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the store page for an issue.
     *
     * @return {@code false} if the issue is already owned or consumable.
     */
    private boolean openIssueStore() {
        // Owned and consumable issues are handled by the other branches of handleIssueAction, so
        // the store opens for any other purchase type.
        if (issueModel.getPurchaseType().isOwned() || issueModel.getPurchaseType().equals(IssuePurchaseType.CONSUMABLE)) {
            return false;
        }

        String issueDescription = issueModel.getDescription();
        int totalPages = issueModel.getPageCount();
        String coverURL = issueModel.getCoverUrl();
        String issueId = issueModel.getIssueId();
        String issueIdentifier = issueModel.getPublicationId();
        String issueName = issueModel.getPublicationName();
        // issueIdentifier and issueName hold the publication's id and name, and categoryId holds
        // the subtitle. The argument order below must match openStoreIssue's parameters.
        String thumbPath = issueModel.getCoverUri().toString();
        String categoryId = issueModel.getSubtitle();

        // In the places the paywall reads them (as IssueNavigator.openIssueAt passes them): the
        // issue's name, its store product id and its date.
        getNavigator().openStoreIssue(getActivity(), thumbPath, issueId, issueModel.getName(), issueIdentifier, issueName, issueDescription, totalPages, coverURL,
                issueModel.getSection(), FileUtils.formatDate(issueModel.getDate()), categoryId);
        return true;
    }

    // initializes the action button view visibility and style
    private void showActionButton() {
        // Nothing happens when the template's layout has no action button.
        if (actionButtonView != null) {
            actionButtonView.setVisibility(View.VISIBLE);
            applyButtonStyle(actionButtonView);
        }
    }

    // loads the issue's cover image
    private void loadCoverImage() {
        // set the cover image
        if (coverImageView != null) {
            // Remembered so onResume can tell whether the model's cover URI has changed since.
            coverUri = issueModel.getCoverUri();
            coverImageView.setImageURI(coverUri);
        }
    }

    // loads issue's description text
    private void showIssueDescription() {
        // set the description
        if (issueDescriptionTextView != null) {
            String description = issueModel.getDescription();
            issueDescriptionTextView.setText(description);
            // An empty or missing description hides the view entirely, so no blank gap is left.
            int visibility = (StringUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
            issueDescriptionTextView.setVisibility(visibility);
        }
    }

    // applies the accent color for all the integrated views.
    private void applyAccentColors() {
        // Accent backgrounds and the price tint are applied only where the template enables
        // isVisibleInList.
        if (themeSettings.isVisibleInList(getSelectedTemplate())) {
            tintHelper.applyBackground(R.string.key_accent_background_color_1, actionButtonView);
            tintHelper.applyBackground(R.string.key_accent_background_color_1, previewButtonView);
            tintHelper.applyBackground(R.string.key_accent_background_color_1, actionPriceButtonView);
            tintHelper.applyTint(R.string.key_secondary_tint_color_1, issuePriceView);
        }
        if (publicationNameTextView != null) {
            publicationNameTextView.setVisibility(View.VISIBLE);
        }
    }

    // applies the style to the button/buttons passed as parameters
    private void applyButtonStyle(TextView button) {
        // getBadgeCount's result is used as the color resource for the text, and getRowHeight's
        // result as the color for the background fill.
        int textColorKey = themeSettings.getBadgeCount(getSelectedTemplate());

        int textColor = ViewUtils.getColor(getContext(), textColorKey);
        button.setTextColor(textColor);
        tintHelper.applyTint(R.string.key_accent_tint_color_1, button);

        // Only a background of exactly GradientDrawable class is recoloured; subclasses and other
        // drawables keep their colour.
        if (button.getBackground().getClass() == GradientDrawable.class) {
            GradientDrawable buttonBackground = (GradientDrawable) button.getBackground();
            if (buttonBackground != null) {
                int backgroundColorKey = themeSettings.getRowHeight(getSelectedTemplate());
                int colorInt = ViewUtils.getColor(getContext(), backgroundColorKey);
                buttonBackground.setColor(colorInt);
            }
        }
    }

    // shows the Digi content button of the issue if the template enables it
    private void showDigiContentButton() {
        // Shown only when both the view exists and the template enables it.
        if (digiContentView != null && themeSettings.isCoverVisible(getSelectedTemplate())) {
            digiContentView.setVisibility(View.VISIBLE);
        }
    }

    // checks if this issue has been already purchased, so this can be useful when logging in an
    // account, and shows the downloaded status in an issue.
    private void updateDownloadableState() {
        // A purchased issue that is not archived becomes DOWNLOADABLE, for example after logging
        // into an account that owns it; archived issues keep their state.
        if (issueModel.getPurchaseType() != IssuePurchaseType.ARCHIVED && isIssuePurchased()) {
            issueModel.setPurchaseType(IssuePurchaseType.DOWNLOADABLE);
        }
    }

    // updates the price view according to the issue model status
    private void updatePriceView() {
        IssuePurchaseType status = issueModel.getPurchaseType();
        // The action label comes from the purchase type first; binding the price button afterwards
        // may replace it through priceListener.
        int labelRes = status.getLabelRes();
        AppUtils.setTextResource(getActionButtonView(), labelRes);

        ProductPriceTextView priceTextView = getActionPriceButtonView();
        if (priceTextView != null) {
            priceTextView.bind(issueModel, priceListener);
        }
    }

    // updates the info of the publication
    private void updatePublicationInfo() {
        if (publicationNameTextView != null) {
            // With a single section, the publication name adds nothing and is hidden.
            boolean multipleSections = AppUtils.hasMultipleSections(productSettings);

            if (multipleSections) {
                publicationNameTextView.setText(issueModel.getPublicationName());
            } else {
                publicationNameTextView.setVisibility(View.GONE);
            }
        }

        if (issueNameTextView != null) {
            issueNameTextView.setText(issueModel.getName());
        }
    }

    // Updates (or sets) the preview button
    private void updatePreviewButton() {
        if (previewButtonView != null) {
            // The preview view gets the activity before updatePreview binds the issue to it.
            previewButtonView.setActivity(getActivity());
            updatePreview();
        }
    }

    // Updates the price views (sets the issue purchase type as tag).
    private void updatePriceViews() {
        if (issuePriceView != null) {
            // The tag is set before bind, so the view already carries the current purchase type
            // while binding.
            issuePriceView.setTag(issueModel.getPurchaseType());
            issuePriceView.bind(issueModel, priceListener);
        }

        if (actionPriceButtonView != null) {
            // Shown and styled before binding, so priceListener's label changes land on a visible
            // button.
            actionPriceButtonView.setVisibility(View.VISIBLE);
            applyButtonStyle(actionPriceButtonView);
            actionPriceButtonView.bind(issueModel, priceListener);
        }
    }

    // updates(sets) the table of contents button
    private void updateTocButton() {
        if (tocButtonView != null) {
            // The button shows only when the issue has a table of contents.
            int visibility = (issueModel.hasTableOfContents() ? View.VISIBLE : View.GONE);
            tocButtonView.setVisibility(visibility);
        }
    }

    //region Getters

    public PPButton getActionButtonView() {
        return actionButtonView;
    }

    public ProductPriceTextView getActionPriceButtonView() {
        return actionPriceButtonView;
    }

    public IssueModel getIssue() {
        return issueModel;
    }

    public ProductPriceTextView getIssuePriceView() {
        return issuePriceView;
    }

    //endregion

    public void changeIssueState(final IssuePurchaseType newStatus) {
        // Requires a loaded issue. It re-renders only the price views and the preview button, not
        // the cover or the texts.
        issueModel.setPurchaseType(newStatus);
        updateUI();
    }

    /**
     * Dispatches by purchase type: owned issues open with the given action, consumable ones start
     * a purchase check, and anything else opens the store. It does nothing before an issue is
     * loaded or while the fragment is detached.
     */
    public void handleIssueAction(int action) {
        if (issueModel == null) {
            return;
        }
        FragmentActivity ctx = getActivity();
        if (ctx == null) {
            return;
        }
        if (issueModel.getPurchaseType().isOwned()) {
            getNavigator().openIssue(ctx, issueModel, action);
        } else if (issueModel.getPurchaseType().equals(IssuePurchaseType.CONSUMABLE)) {
            PurchaseHandler purchaseHandler = new PurchaseHandler(getActivity(), issueModel);
            purchaseHandler.startPurchaseCheck();
        } else {
            openIssueStore();
        }
    }

    public void restoreIssue(final Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Returns early when there is no parcelled issue, leaving the current model and views as
        // they are.
        final IssueModel restoredIssue = (IssueModel) savedInstanceState.getParcelable("paperlitsp.issuemodel");
        if (restoredIssue == null) {
            return;
        }
        if (detailsView != null) {
            detailsView.setVisibility(View.VISIBLE);
        }
        issueModel = restoredIssue;

        issuePreviewAvailable = savedInstanceState.getBoolean("IssueDetailsFragment.issuePreviewAvailable", false);

        // Runs before the UI steps, so the views show DOWNLOADABLE for an issue bought in the
        // meantime.
        updateDownloadableState();

        // update UI
        updatePublicationInfo();
        loadCoverImage();
        showActionButton();
        updateTocButton();
        showDigiContentButton();
        showIssueDescription();
        updatePreviewButton();
        updatePriceViews();
        applyAccentColors();

        // Kept so onActivityCreated can replay the same restore when the view is recreated while
        // this instance survives.
        savedBundle = savedInstanceState;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A bundle kept from an earlier restoreIssue takes priority over the state saved by the
        // system.
        if (savedBundle != null) {
            restoreIssue(savedBundle);
        } else if (savedInstanceState != null) {
            restoreIssue(savedInstanceState);
        }
        //Mostrar el homeMessage correspondiente a este fragment (basado en la tag)
        showHomeMessage(getTag());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before the receivers below, because they take injected objects.
        Injector.injectIssueDetailsFragment(this);

        issueArchivedReceiver = new DeletedIssueState(this, appSettings, analyticsTracker);
        newIssueDownloadedReceiver = new ArchivedIssueState(this, appSettings, analyticsTracker);

        // Only one of the two receiver sets is created here. onCreateView and onDestroyView repeat
        // the same check, so this setting must not change while the fragment lives.
        if (appSettings.isBillingStoreEnabled()) {
            billingUpdateReceiver = new IssueRefreshReceiver(archiveListener, billingManager);
        } else {
            billingReceiver = new PurchaseResultReceiver(this, configSettings, analyticsTracker);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getMaxLines's result is used as the layout resource for the selected template.
        final int layoutResourceId = themeSettings.getMaxLines(getSelectedTemplate());
        final View view = inflater.inflate(layoutResourceId, container, false);
        // Views are bound before any receiver is registered, because the receivers update bound
        // views.
        unbinder = ButterKnife.bind(this, view);
        if (appSettings.isBillingStoreEnabled()) {
            // The same receiver listens to both of these actions.
            broadcastManager.registerReceiver(billingUpdateReceiver, new IntentFilter("FirebaseBillingReceiver.updateIntent"));
            broadcastManager.registerReceiver(billingUpdateReceiver, new IntentFilter("SPArchiveRequestReceiver.updateIntent"));
        } else {
            broadcastManager.registerReceiver(issueArchivedReceiver, new IntentFilter("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED"));
            broadcastManager.registerReceiver(newIssueDownloadedReceiver, new IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
            broadcastManager.registerReceiver(billingReceiver, new IntentFilter("BillingService.transactionsUpdated"));
        }
        broadcastManager.registerReceiver(openTableOfContentsReceiver, new IntentFilter("IssueDetailFragment.openTableOfContents"));
        broadcastManager.registerReceiver(publicationUpdatedReceiver, new IntentFilter("PublicationSelectionFragment.publicationUpdatedAction"));

        themeSettings.measureText(getSelectedTemplate(), issueNameTextView, publicationNameTextView, tintHelper, getActivity());

        return view;
    }

    @Override
    public void onDestroyView() {
        // Each bound view leaves tintHelper before unbind sets the fields to null.
        tintHelper.remove(actionPriceButtonView);
        tintHelper.remove(issueNameTextView);
        tintHelper.remove(publicationNameTextView);
        tintHelper.remove(actionButtonView);
        tintHelper.remove(previewButtonView);
        tintHelper.remove(issuePriceView);
        if (appSettings.isBillingStoreEnabled()) {
            broadcastManager.unregisterReceiver(billingUpdateReceiver);
        } else {
            broadcastManager.unregisterReceiver(issueArchivedReceiver);
            broadcastManager.unregisterReceiver(newIssueDownloadedReceiver);
            broadcastManager.unregisterReceiver(billingReceiver);
        }
        broadcastManager.unregisterReceiver(openTableOfContentsReceiver);
        broadcastManager.unregisterReceiver(publicationUpdatedReceiver);
        // Unbinding nulls every view field and removes the click listeners.
        unbinder.unbind();

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
        // Mirrors the registration in onResume, so both must use the same template check.
        if (themeSettings.isOptional(getSelectedTemplate())) {
            manager.unregisterReceiver(updateDetailReceiver);
            broadcastManager.unregisterReceiver(hideDetailReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // reload the cover image if it changed
        if ((issueModel != null) && (issueModel.getCoverUri() != coverUri)) {
            // Reloads the cover when the model now returns a different URI object from the one
            // last loaded.
            loadCoverImage();
        }

        if (themeSettings.isOptional(getSelectedTemplate())) {
            // register the receiver in order to react when showing details
            broadcastManager.unregisterReceiver(updateDetailReceiver);
            broadcastManager.registerReceiver(updateDetailReceiver, (new IntentFilter("IssueDetailsFragment.updateDetailInfo")));

            // register the receiver in order to hide the details view
            broadcastManager.unregisterReceiver(hideDetailReceiver);
            // A fresh receiver is created on each resume, after the previous one has been
            // unregistered.
            hideDetailReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (detailsView != null) {
                        detailsView.setVisibility(View.GONE);
                    }
                }
            };
            broadcastManager.registerReceiver(hideDetailReceiver, (new IntentFilter("IssueDetailsFragment.hideDetailView")));
        }
    }

    // broadcast receiver set to react in order to hide the detailsview
    private BroadcastReceiver hideDetailReceiver;

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Written under the same keys that restoreIssue reads back.
        outState.putParcelable("paperlitsp.issuemodel", issueModel);
        outState.putBoolean("IssueDetailsFragment.issuePreviewAvailable", issuePreviewAvailable);

        super.onSaveInstanceState(outState);
    }

    @Optional
    @OnClick(R.id.fragment_issue_details_issue_digi_content_button)
    public void openDigiContent() {
        // requireActivity throws if the fragment is not attached.
        getNavigator().showDigiContent(requireActivity(), issueModel);
    }

    @Optional
    @OnClick(R.id.fragment_issue_details_issue_toc_button)
    public void openTableOfContents() {
        // Needs a table-of-contents file and a live activity; a finishing activity is skipped, so
        // the panel does not open over a closing screen.
        if (issueModel != null && !StringUtils.isEmpty(issueModel.getTocFile())) {
            Activity activity = getActivity();
            // Check activity state
            if (activity != null && !activity.isFinishing()) {
                navigator3.onIssueChanged(true, issueModel);
                navigator3.showPanel(getActivity());
            }
        }
    }

    @Optional
    @OnClick({R.id.fragment_issue_details_cover_image,
            R.id.fragment_issue_details_issue_action_button,
            R.id.fragment_issue_details_issue_price_button})
    public void startIssueButtonAction() {
        // Cover, action-button and price-button taps all pass -1 as the action.
        handleIssueAction(-1);
    }

    /**
     * Updates the {@link IssuePreviewTextView} button.
     */
    public void updatePreview() {
        // The preview is hidden when billing is disabled or the issue is inactive.
        if (isBillingAvailable()) {
            previewButtonView.bindIssue(issueModel);
        } else {
            previewButtonView.setVisibility(View.GONE);
        }
    }

    public void updateUI() {
        IssuePurchaseType pt = issueModel.getPurchaseType();
        // The price view's tag is refreshed to the new purchase type before rebinding.
        AppUtils.setViewTag(getIssuePriceView(), pt);

        updatePriceView();
        updatePreviewButton();
    }

}

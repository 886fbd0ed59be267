/*
 * Shows the newsstand, driven by selectedTemplate: a template switcher, a blurred background image
 * and up to two tagged children, an issue detail and a tabbed or feed container. templateManager
 * decides for each template whether the detail is shown, which container ids the children go into,
 * and which switcher view is displayed. onScrolled changes the template, which rebuilds both
 * children and broadcasts the new selection. A local receiver, live between onResume and onPause,
 * takes IssueModel updates into publicationId and refreshes the background and title.
 * selectedTemplate and publicationId are saved with the instance state and restored before the
 * switchers are set up.
 */
package app.nativehome

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageSwitcher
import android.widget.ViewAnimator
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.bootstrap.Injector
import app.config2.ColorApplier
import feeds.FeedTemplateFactory
import app.nav.ItemStyleProvider
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitsp.presentation.view.activity.MenuBaseActivity
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.paperlitsp.presentation.view.component.BlurredImageSwitcherFactory
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment
import com.ralsavia.reader.model.IssueModel
import javax.inject.Inject

class NewsstandFragment : ChildContainerFragment(), ItemStyleProvider.PageScrollListener {
    /**
     * Both injected fields are filled by Injector.inject in onCreateView; reading them earlier
     * throws because they are lateinit.
     */
    @Inject
    lateinit var liveConfigurationListener: ColorApplier
    @Inject
    lateinit var templateManager: ItemStyleProvider
    private val detailUpdateReceiver = object : BroadcastReceiver() {
        // Intents with no IssueModel extra are ignored; otherwise the thumbnail uri is kept as
        // text and the background and title are refreshed.
        override fun onReceive(context: Context, intent: Intent) {
            (intent.getParcelableExtra<Parcelable>("paperlitsp.issuemodel") as IssueModel?)?.let {
                publicationId = it.thumbnailUri.toString()
                updateContent()
            }
        }
    }
    private var templateSwitcher: ViewAnimator? = null
    /**
     * Template index passed to every templateManager call, defaulting to 0; it changes only
     * through selectTemplate and state restore.
     */
    private var selectedTemplate = 0
    private var backgroundSwitcher: ImageSwitcher? = null
    private var publicationId: String? = null
    private fun showDetailFragment(template: Int) {
        val detailFragment = IssueDetailsFragment.newInstance(template)
        // The container id comes from getQuality for the template, and the fixed tag lets the find
        // and refresh calls reach this child later.
        replaceChildFragment(templateManager.getQuality(template), detailFragment, "NativeHomeNewsstandFragment.detailFragment")
    }

    private fun showTabbedContainer(selectedTemplate: Int) {
        // Template 6 is served by a feed-based container instead of the tabbed one.
        val containerFragment = if (selectedTemplate != 6) {
            NewstandTabbedContainerFragment.newInstance(selectedTemplate)
        } else {
            FeedTemplateFactory.create(selectedTemplate)
        }
        // The container id comes from getPriceLevel. Both kinds of container share one tag, so
        // lookups and refreshes treat them alike.
        replaceChildFragment(templateManager.getPriceLevel(selectedTemplate), containerFragment, "NativeHomeNewsstandFragment.tabbedContainerFragment")
    }

    private fun showDetailIfAvailable() {
        // The detail is added only when the template has preview enabled; if it already exists,
        // only the screen identifier is passed to the activity.
        if (templateManager.isPreviewEnabled(selectedTemplate)) {
            if (findChildFragment("NativeHomeNewsstandFragment.detailFragment") == null) {
                showDetailFragment(selectedTemplate)
            } else {
                forwardToActivity("NativeHomeNewsstandFragment.detailFragment")
            }
        }
    }

    private fun showTabbedIfAvailable() {
        if (findChildFragment("NativeHomeNewsstandFragment.tabbedContainerFragment") == null) {
            showTabbedContainer(selectedTemplate)
        } else {
            forwardToActivity("NativeHomeNewsstandFragment.tabbedContainerFragment")
        }
    }

    /**
     * Uses the non-short-circuit and, so both provider calls always run; the result is true only
     * when both are true.
     */
    private val isContentAvailable: Boolean
        get() = templateManager.isPreviewEnabled(selectedTemplate) and templateManager.isFooterItem(selectedTemplate)

    private fun clearBackground() {
        backgroundSwitcher?.setImageDrawable(null)
    }

    private fun showBackgroundImage() {
        // This is reached only after updateContent has checked that publicationId is not empty.
        backgroundSwitcher?.setImageURI(Uri.parse(publicationId))
    }

    private fun selectTemplate(index: Int) {
        // Skips when the index is unchanged or the fragment has no activity. The children are
        // rebuilt before the broadcast, which carries the index under the same key used for the
        // arguments and the saved state.
        if ((selectedTemplate != index) and (activity != null)) {
            selectedTemplate = index
            refreshChildFragments()
            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(Intent("PPNativeHomeActivity.templateSelection").apply { putExtra("TemplatedFragment.selectedTemplate", index) })
        }
    }

    private fun showTemplateView(source: View?, viewId: Int) {
        // With a null switcher the safe-call assignment skips its right side, so the !! is never
        // reached with null. The displayed child is the position of the view with viewId inside
        // source.
        templateSwitcher?.displayedChild = templateSwitcher!!.indexOfChild(source?.findViewById(viewId))
    }

    private fun initBackgroundSwitcher() {
        backgroundSwitcher = view?.findViewById(R.id.native_home_issue_details_blurred_background)
        if (backgroundSwitcher != null) {
            // Called from onViewStateRestored, after onCreateView, so the view normally exists
            // here.
            backgroundSwitcher!!.setFactory(BlurredImageSwitcherFactory(activity))
        }
    }

    private fun initTemplateSwitcher() {
        templateSwitcher = view?.findViewById(R.id.native_home_activity_template_switcher)
        val inAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in)
        if (templateSwitcher != null) {
            templateSwitcher!!.inAnimation = inAnimation
        }
        val outAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out)
        if (templateSwitcher != null) {
            templateSwitcher!!.outAnimation = outAnimation
        }

        // The first view shown is chosen by the view id that getColumnCount gives for the current
        // template.
        showTemplateView(view, templateManager.getColumnCount(selectedTemplate))
    }

    private fun updateContent() {
        if (activity != null) {
            // When content is available and publicationId is set, the background image and title
            // are updated; an empty publicationId changes nothing. When content is not available,
            // the background is cleared and the navigation helper's getItemMargin is called
            // instead.
            if (isContentAvailable) {
                if (!TextUtils.isEmpty(publicationId)) {
                    showBackgroundImage()
                    (activity as MenuBaseActivity?)?.setTitle(publicationId)
                }
            } else {
                clearBackground()
                (activity as PPNativeHomeActivity?)?.let { nativeHomeActivity ->
                    nativeHomeActivity.getNavigationHelper()?.getItemMargin(selectedTemplate, liveConfigurationListener, backgroundSwitcher, activity)
                }
            }
        }
    }

    private fun refreshChildFragment(fragmentTag: String) {
        // Any existing child with the tag is removed before a new one is added; both commits are
        // queued in that order.
        findChildFragment(fragmentTag)?.let { existingFragment ->
            removeChildFragment(existingFragment)
        }
        // The detail is re-added only if the new template has preview enabled, so switching to a
        // template without it leaves no detail. The tabbed container is always re-added.
        if (fragmentTag == "NativeHomeNewsstandFragment.detailFragment") {
            if (templateManager.isPreviewEnabled(selectedTemplate)) {
                showDetailFragment(selectedTemplate)
            }
        } else if (fragmentTag == "NativeHomeNewsstandFragment.tabbedContainerFragment") {
            showTabbedContainer(selectedTemplate)
        }
    }

    private fun refreshChildFragments() {
        refreshChildFragment("NativeHomeNewsstandFragment.detailFragment")
        refreshChildFragment("NativeHomeNewsstandFragment.tabbedContainerFragment")
    }

    override fun initializeContent() {
        // Runs on each resume through the base class and only adds children that are missing, so
        // existing ones are kept.
        showDetailIfAvailable()
        showTabbedIfAvailable()
    }

    fun getPublication() {
        // Does nothing when there is no tabbed child; otherwise it opens the publication selection
        // and hides the activity's loading overlay.
        findChildFragment("NativeHomeNewsstandFragment.tabbedContainerFragment")?.let {
            (it as NewstandTabbedContainerFragment).openPublicationSelectionView()
            (activity as PPNativeHomeActivity).hideLoadingOverlay()
        }
    }

    fun getFinishDownload() {
        findChildFragment("NativeHomeNewsstandFragment.tabbedContainerFragment")?.let {
            (it as NewstandTabbedContainerFragment).selectSecondTab()
        }
    }

    fun collapseTabbedContent() {
        findChildFragment("NativeHomeNewsstandFragment.tabbedContainerFragment")?.let {
            (it as NewstandTabbedContainerFragment).showZalnoLorOverlay()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Injector.inject(this)
        // Null arguments leave selectedTemplate at its current value.
        arguments.let { bundle ->
            bundle?.let {
                selectedTemplate = it.getInt("TemplatedFragment.selectedTemplate", 0)
            }
        }
        return inflater.inflate(R.layout.native_home_newsstand, container, false).apply {
            // Uses templateManager, so this must come after the inject call above.
            templateManager.getItemMargin(selectedTemplate, liveConfigurationListener, this, context)
        }
    }

    /**
     * The receiver is registered on every resume and unregistered on every pause.
     */
    override fun onResume() {
        // super.onResume runs initializeContent first; only then is the receiver registered.
        super.onResume()
        activity?.let {
            LocalBroadcastManager.getInstance(it).
            registerReceiver(detailUpdateReceiver, IntentFilter("IssueDetailsFragment.updateDetailInfo"))
        }
    }

    override fun onPause() {
        activity?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(detailUpdateReceiver)
        }
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("TemplatedFragment.selectedTemplate", selectedTemplate)
        outState.putString("PPNativeHomeActivity.publicationId", publicationId)
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let {
            // getInt without a default yields 0 when the key is missing. These values must be
            // restored before the three init calls below, which read them.
            selectedTemplate = it.getInt("TemplatedFragment.selectedTemplate")
            publicationId = it.getString("PPNativeHomeActivity.publicationId")
        }
        initBackgroundSwitcher()
        initTemplateSwitcher()
        updateContent()
    }

    override fun onScrolled(columnIndex: Int, quality: Int) {
        (activity as PPNativeHomeActivity).setLayoutMode(columnIndex)
        // Layout mode is set on every scroll, but the template changes only when the index
        // differs: with selectedTemplate 0, onScrolled(2, q) shows view q, then rebuilds the
        // children and broadcasts 2.
        if (selectedTemplate != columnIndex) {
            showTemplateView(view, quality)
            selectTemplate(columnIndex)
        }
    }
}

/*
 * Shows the featured-article box: loadData checks the bound FeaturedArticlesData and hides the
 * module unless its first content entry has items and belongs to the last issue's folder. When the
 * data passes, it fills the cover and title from the first article, hands the pager and tab
 * indicators to the tab layout, wires the read controls and then shows the content. A read click
 * either opens the last issue through the navigator or broadcasts an article intent locally,
 * depending on the issue's downloadable status. updateLastIssue replaces the issue in mData and
 * refreshes the tab layout's arguments without reloading the view.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.Button
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.config2.AppConfiguration
import app.navigation.IssueListener
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentList
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.model.issue.PPIssue
import com.ralsavia.reader.view.PPTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Featured Article box view
 */
class ModuleViewFeaturedArticle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ModuleView<ModuleViewFeaturedArticle.FeaturedArticlesData?>(
    R.layout.template6_featured_article,
    context,
    attrs,
    defStyleAttr
) {

    private val tabLayout: FeaturedArticlesTabLayout = findViewById(R.id.featured_article_pager_toolbar)
    private val coverImage = findViewById<CachedApiUrlImageView>(R.id.featured_article_cover)
    private val titleView = findViewById<PPTextView>(R.id.featured_article_title)

    override fun getModuleType(): ModuleType {
        return ModuleType.FEATURED_ARTICLE_MODULE
    }

    override fun loadData() {
        val currentData = mData ?: run {
            hideModule()
            return
        }

        // Group all asynchronous operations in a coroutine
        CoroutineScope(Dispatchers.Main).launch {
            // The launch runs on the main dispatcher, so the view updates below happen on the UI
            // thread.
            val featuredArticlesContentList = currentData.featuredArticleContentList

            val contentList = featuredArticlesContentList?.contents
            if (contentList.isNullOrEmpty()) {
                hideModule()
                return@launch
            }

            // Only the first content entry is shown; any further entries in the list are ignored.
            val featuredArticlesContent = contentList[0]
            if (featuredArticlesContent == null || featuredArticlesContent.itemsByType.isEmpty()) {
                hideModule()
                return@launch
            }

            // The featured articles must belong to the last issue
            if (featuredArticlesContent.issueUniqueId?.isNullOrEmpty() == true
                || featuredArticlesContent.issueUniqueId != currentData.lastIssueModel?.folderName
            ) {
                // Reached when the content's issue id is empty or does not equal the folder name
                // of the last issue.
                hideModule()
                return@launch
            }

            // setupToolbar reads the last issue from mData, and showContent comes last so the
            // module appears only after every part is filled.
            setupFeaturedArticle(featuredArticlesContent)
            setupToolbar(featuredArticlesContent)
            setupReadArticle(featuredArticlesContent)
            showContent()
        }
    }

    fun updateLastIssue(issueModel: IssueModel) {
        // FeaturedArticlesData is immutable, so a new instance carries the new issue. When mData
        // is null it stays null, but the tab layout is still updated.
        mData?.let { mData = FeaturedArticlesData(issueModel, it.featuredArticleContentList, it.config, it.navigator) }
        tabLayout.updateIssueArguments(issueModel)
    }

    private fun broadcastWebTemplate(content: FeaturedArticleContent) {
        // The content builds the intent from the preferences key and the current config, which is
        // null when no data is bound.
        val intent = content.buildArticleIntent(EXTRA_PREFERENCES, mData?.config)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    private fun setupFeaturedArticle(content: FeaturedArticleContent) {
        if (content.articles.isNotEmpty()) {
            val article = content.articles[0]
            // The cover and title are left untouched when the content has no articles.
            coverImage.setImageURI(Uri.parse(article.media))
            titleView.text = article.title
        }
    }

    private fun setupReadArticle(content: FeaturedArticleContent) {
        val clickListener = OnClickListener { view ->
            val currentData = mData
            val issueModel = currentData?.lastIssueModel
            val issueStatus = issueModel?.status
            if (currentData == null || issueModel == null || issueStatus == null || !issueStatus.isDownloadable) {
                // A missing issue, a missing status or a status that is not downloadable opens the
                // issue; if mData itself is null, the safe calls make this a no-op.
                currentData?.navigator?.openIssue(mActivity, PPIssue(currentData.lastIssueModel))
            } else {
                broadcastWebTemplate(content)
            }
        }
        // Both read controls share one listener, so they behave the same.
        val readButton = findViewById<PPTextView>(R.id.featured_article_read)
        readButton.setOnClickListener(clickListener)
        val readTextView = findViewById<Button>(R.id.read_complete_article)
        readTextView.setOnClickListener(clickListener)
    }

    private fun setupToolbar(content: FeaturedArticleContent) {
        // The pager and indicators must be assigned before populate, which uses them to build the
        // tabs.
        tabLayout.pager = findViewById(R.id.featured_pager)
        tabLayout.tabIndicators = findViewById(R.id.featured_article_pager_tab_indicator)
        tabLayout.populate(mData?.lastIssueModel, content, mActivity)
    }

    /**
     * POJO that wraps the data for ModuleViewFeaturedArticle.
     */
    data class FeaturedArticlesData(
        val lastIssueModel: IssueModel,
        val featuredArticleContentList: FeaturedArticleContentList,
        val config: AppConfiguration,
        val navigator: IssueListener
    )

    companion object {
        /**
         * Preferences key passed to buildArticleIntent for every read broadcast.
         */
        private const val EXTRA_PREFERENCES = "web_template_prefs"
    }
}

/*
 * Pages through the featured items of one type, such as a gallery, video, audio or article,
 * creating one media fragment per item. Fragment state is saved by FragmentStatePagerAdapter, and
 * only the current page is resumed. The configuration is injected in init, before getItem reads
 * its uiKey. Each page is narrower than the default by a percentage resource, so neighbouring
 * pages show at the edges.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter

import app.bootstrap.Injector
import app.config2.AppConfiguration

import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentItem
import com.ralsavia.reader.model.IssueModel

import javax.inject.Inject

class FeaturedArticlePagerAdapter(
        val issueModel: IssueModel,
        private val itemType: FeaturedArticleContentItem.ItemType,
        private val featuredArticleContent: FeaturedArticleContent,
        private val activity: FragmentActivity)
    : FragmentStatePagerAdapter(activity.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    @Inject
    lateinit var configuration: AppConfiguration

    init {
        Injector.injectComponentC(this)
    }

    /**
     * The page count is the size of the list stored for itemType; a missing entry makes the !!
     * throw, and a value that is not an ArrayList fails the cast.
     */
    override fun getCount(): Int = (featuredArticleContent.itemsByType[itemType]!! as ArrayList).size

    override fun getPageWidth(position: Int): Float {
        // The integer resource is a percentage, so 80 shrinks every page to 0.8 of the default
        // width.
        val featuredArticlePagerMultiplier = activity.resources.getInteger(R.integer.featured_article_pager_multiplier_percent).toFloat() / 100
        return super.getPageWidth(position) * featuredArticlePagerMultiplier
    }

    /**
     * Galleries and articles share ArticleGalleryFragment; every type receives the same arguments with
     * its page position.
     */
    override fun getItem(position: Int): Fragment {
        val mediaFragment = when (itemType) {
            FeaturedArticleContentItem.ItemType.Gallery -> ArticleGalleryFragment()
            FeaturedArticleContentItem.ItemType.Video -> ArticleVideoFragment()
            FeaturedArticleContentItem.ItemType.Audio -> ArticleAudioFragment()
            FeaturedArticleContentItem.ItemType.Article -> ArticleGalleryFragment()
        }
        mediaFragment.setArticleArguments(featuredArticleContent, position, configuration.uiKey, issueModel)
        return mediaFragment
    }

}

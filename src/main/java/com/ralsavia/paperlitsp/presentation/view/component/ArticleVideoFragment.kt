/*
 * Video variant of the featured-article media fragment, supplying the video layout and item type
 * and reading its media URL from the item's media field.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentItem

class ArticleVideoFragment : ArticleMediaFragment() {
    override fun getMediaUrl(): String? = currentItem?.media

    override fun getItemType(): FeaturedArticleContentItem.ItemType? {
        return FeaturedArticleContentItem.ItemType.Video
    }

    override fun getLayoutRes(): Int {
        return R.layout.template6_featured_article_video
    }
}

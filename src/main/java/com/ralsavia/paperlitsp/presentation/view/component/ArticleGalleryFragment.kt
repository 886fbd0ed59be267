/*
 * Gallery variant of the featured-article media fragment; unlike the audio and video variants, it
 * reads its media URL from the item's url field, not media.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentItem

class ArticleGalleryFragment : ArticleMediaFragment() {
    override fun getMediaUrl(): String? = currentItem?.url

    override fun getItemType(): FeaturedArticleContentItem.ItemType? {
        return FeaturedArticleContentItem.ItemType.Gallery
    }

    override fun getLayoutRes(): Int {
        return R.layout.template6_featured_article_gallery
    }
}

/*
 * Supplies the audio variant of a featured-article media fragment: the parent builds the view, and
 * this subclass picks the audio layout, reports the Audio item type, reads the media URL from the
 * item's media field, and then shows or hides the tag label.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentItem
import com.ralsavia.reader.view.PPTextView
import app.text.StringUtils

class ArticleAudioFragment : ArticleMediaFragment() {
    override fun getMediaUrl(): String? = currentItem?.media

    override fun getItemType(): FeaturedArticleContentItem.ItemType? {
        return FeaturedArticleContentItem.ItemType.Audio
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val tagView = view?.findViewById<PPTextView>(R.id.article_tag)
        val tag: String? = currentItem?.tag

        // When the tag counts as empty the label is set to GONE so it takes no space; the calls
        // are null-safe because the parent may return no view.
        if (!StringUtils.isEmpty(tag)) {
            tagView?.text = tag
        } else {
            tagView?.visibility = View.GONE
        }
        return view
    }
    override fun getLayoutRes(): Int {
        return R.layout.template6_featured_article_audio
    }

}

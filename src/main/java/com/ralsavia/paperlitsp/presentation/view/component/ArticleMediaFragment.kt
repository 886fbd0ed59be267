/*
 * Base fragment that shows one featured article media item (thumbnail, title, description) and
 * handles taps on it. A tap either broadcasts a media intent or opens the subscription flow.
 * setArticleArguments must run before the fragment is created, because onCreate reads the content
 * and index back from the arguments to resolve currentItem, and onCreateView then renders it.
 * Subclasses supply the item type, layout and media URL. Their layout must contain the thumb,
 * title and description ids looked up here.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.bootstrap.Injector
import com.ralsavia.android.weinmagazinde.R
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentItem
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.view.PPTextView
import app.config2.AppConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.navigation.IssueListener
import javax.inject.Inject

abstract class ArticleMediaFragment : Fragment(), View.OnClickListener {

    /**
     * Assigned only in onCreate, from the list for getItemType() at mediaIndex. It is null when
     * the arguments, content, type or list is missing.
     */
    protected var currentItem: FeaturedArticleContentItem? = null
        private set
    abstract fun getItemType(): FeaturedArticleContentItem.ItemType?
    abstract fun getLayoutRes(): Int
    abstract fun getMediaUrl(): String?

    private val holder: DependencyHolder = DependencyHolder()

    private var articleContent: FeaturedArticleContent? = null
    private var mediaIndex: Int? = null

    /**
     * Replaces any earlier arguments, so it must be called before the fragment is attached. The
     * keys must match those read in onCreate and onClick; "homeUi" is stored but not read back in
     * this class.
     */
    fun setArticleArguments(
        articleContent: FeaturedArticleContent, mediaIndex: Int, homeParamsJson: String,
        issueModel: IssueModel
    ) {
        val homeArgument = Bundle()
        homeArgument.putParcelable("featuredArticleContent", articleContent)
        homeArgument.putInt("mediaIndex", mediaIndex)
        homeArgument.putString("homeUi", homeParamsJson)
        homeArgument.putParcelable("paperlitsp.issuemodel", issueModel)
        arguments = homeArgument
    }

    override fun onClick(v: View?) {
        val issueModel = arguments?.getParcelable<IssueModel>("paperlitsp.issuemodel")
        // A click with no issue model or status in the arguments is ignored.
        val status = issueModel?.status ?: return

        if (status.isDownloadable) {
            // articleContent being non-null means the arguments existed in onCreate, so mediaIndex
            // was set too, and the !! below holds. A null item type or a null intent also drops
            // the click.
            articleContent?.let { content ->
                val intent =
                    content.buildMediaIntent(
                        "web_template_prefs",
                        holder.configuration,
                        getItemType() ?: return,
                        mediaIndex!!
                    ) ?: return
                // Sent through the application context; nothing is sent once the fragment has no
                // activity.
                activity?.applicationContext?.let { context ->
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }
            }
        } else {
            holder.navigator.openSubscription(activity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        articleContent = arguments?.getParcelable("featuredArticleContent")
        // getInt returns 0 for an absent key, so mediaIndex is null only when there are no
        // arguments at all.
        mediaIndex = arguments?.getInt("mediaIndex")
        val typedContent = getItemType()?.let { articleContent?.itemsByType?.get(it) }
        currentItem = mediaIndex?.let { typedContent?.get(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(getLayoutRes(), parent, false)
        val thumb: CachedApiUrlImageView = rootView.findViewById(R.id.evidence_article_thumb)
        // A null media URL passes a null Uri to the thumbnail view.
        CoroutineScope(Dispatchers.Main).launch { thumb.setImageURI(getMediaUrl()?.let { Uri.parse(it) }) }
        val title: PPTextView = rootView.findViewById(R.id.featured_article_title)
        title.text = currentItem?.title
        val desc: PPTextView = rootView.findViewById(R.id.evidence_article_desc)
        desc.text = currentItem?.description

        // The whole root view is the click target, so a tap anywhere on the item reaches onClick.
        rootView.setOnClickListener(this)
        return rootView
    }

    companion object

    /**
     * Its init block runs injection when the fragment is constructed, so configuration and
     * navigator are set before any click.
     */
    class DependencyHolder {
        @Inject
        lateinit var configuration: AppConfiguration

        @Inject
        lateinit var navigator: IssueListener

        init {
            Injector.injectDependencyHolder(this)
        }
    }
}

/*
 * Base view for home-screen modules: it inflates the given layout into itself and finds a progress
 * bar and a content container by id. load stores the activity and data, then hands control to the
 * subclass's loadData. A subclass finishes with showContent or hideModule, and both report the
 * module type to loadingListener.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.fragment.app.FragmentActivity

import com.ralsavia.android.weinmagazinde.R

abstract class ModuleView<Data>(layoutId: Int, context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {

    enum class ModuleType {
        SSO_MODULE,
        FEATURED_ARTICLE_MODULE,
        LAST_ISSUE_MODULE,
        BEST_INTERVIEW_MODULE,
    }

    interface LoadingListener {
        fun onLoadingFinished(moduleType: ModuleType)
    }

    var loadingListener: LoadingListener? = null
    var progressBar: ProgressBar? = null
    var mActivity: FragmentActivity? = null
    var content: ViewGroup
    protected var mData: Data? = null

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(layoutId, this, true)

        progressBar = findViewById<ProgressBar?>(R.id.module_progress_bar)
        // The layout must contain module_content, because this non-null field fails without it;
        // the progress bar is optional.
        content = findViewById(R.id.module_content)
    }

    /**
     * Shows the main content
     */
    fun showContent() {
        progressBar?.visibility = View.GONE
        content.visibility = View.VISIBLE
        loadingListener?.onLoadingFinished(getModuleType())
    }

    /**
     * Both fields are set before loadData, so the subclass can read mData and mActivity there.
     */
    fun load(activity: FragmentActivity?, data: Data) {
        this.mData = data
        this.mActivity = activity
        loadData()
    }

    protected abstract fun getModuleType(): ModuleType

    protected abstract fun loadData()

    /**
     * Reports completion even when hidden, so a listener waiting on every module still hears from
     * this one.
     */
    fun hideModule() {
        visibility = GONE;
        loadingListener?.onLoadingFinished(getModuleType())
    }

}

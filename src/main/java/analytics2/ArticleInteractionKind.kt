/*
 * Two interaction kinds, content and title, each returning its own label string resource id.
 */
package analytics2

import com.ralsavia.android.weinmagazinde.R

enum class ArticleInteractionKind {
    CONTENT {
        override fun getLabelResId(): Int = R.string.contentLabel
    },

    TITLE {
        override fun getLabelResId(): Int = R.string.titleLabel
    };

    abstract fun getLabelResId(): Int
}

package analytics2

import app.jsbridge.AppStrings

/**
 * Each constant supplies its own label resource id through the abstract getter.
 */
enum class ArticleInteractionKind {
    CONTENT {
        override fun getLabelResId(): Int = AppStrings.contentLabel
    },

    TITLE {
        override fun getLabelResId(): Int = AppStrings.titleLabel
    };

    abstract fun getLabelResId(): Int
}

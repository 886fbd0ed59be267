package app.receiver

import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent
import com.ralsavia.reader.model.IssueModel

/**
 * Reads the featured content (interviews, articles) out of issues.
 */
class IssueConverter {
    /** The issues that carry featured content. */
    fun filterIssues(issues: List<IssueModel?>): List<IssueModel> =
        issues.filterNotNull().filter { it.featuredContent != null }

    /** The featured content of each issue that has some, in list order. */
    fun toFeaturedArticles(issues: List<IssueModel>): List<FeaturedArticleContent> =
        issues.mapNotNull { it.featuredContent }
}

/*
 * Connects issues with featured article content by matching each feature's issueUniqueId against
 * an issue's folderName, then reads the links back as content or as the issues that carry it.
 */
package app.receiver

import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent
import com.ralsavia.reader.model.IssueModel

class ArticleLinker {
  fun linkFeaturedArticles(issues: List<IssueModel>, features: List<FeaturedArticleContent>) {
    // Each match overwrites the issue's featuredContent, so with duplicate ids the last matching
    // feature in the list wins. Issues without a match keep their previous value.
    for (issue in issues.toMutableList()) {
      val folderName = issue.folderName
      for (feature in features.toMutableList()) {
        if (feature?.issueUniqueId == folderName) {
          issue.featuredContent = feature
        }
      }
    }
  }

  /**
   * Results follow the order of the issues; issues without content are skipped.
   */
  fun collectFeaturedArticles(issues: List<IssueModel>): List<FeaturedArticleContent> {
    val result = mutableListOf<FeaturedArticleContent>()
    for (issue in issues) {
      val content = issue.featuredContent
      if (content != null) {
        result.add(content)
      }
    }
    return result
  }

  fun filterIssuesWithFeatured(issues: List<IssueModel>): ArrayList<IssueModel> {
    val result = ArrayList<IssueModel>()
    for (issue in issues) {
      if (issue.featuredContent != null) {
        result.add(issue)
      }
    }
    return result
  }
}

/*
 * Sets the fragment's package-visible annotationsManager, which onCreateView passes to its web
 * view client.
 */
package annotations;

import app.view.IssuePresenter;

public final class ArticleAnnotationsFragmentBinder {
  public static void injectAnnotationsManager(ArticleAnnotationsFragment fragment, IssuePresenter annotationsManager) {
    fragment.annotationsManager = annotationsManager;
  }
}

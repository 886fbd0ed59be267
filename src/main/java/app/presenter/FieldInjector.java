/*
 * Assigns two package-visible dependency fields of a ZalnoLorPresenter, one per static method,
 * from the objects passed in.
 */
package app.presenter;

import app.content.IssuesTask;
import app.receiver.DownloadStateUpdater;

public final class FieldInjector {
  public static void injectPresenter(ZalnoLorPresenter instance, IssuesTask presenter) {
    instance.getZalnoLorListUseCase = presenter;
  }

  public static void injectRouter(ZalnoLorPresenter instance, DownloadStateUpdater router) {
    instance.issueStatusUpdater = router;
  }
}

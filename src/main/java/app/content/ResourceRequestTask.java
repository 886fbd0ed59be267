/*
 * Fetches an optional billing token and a modal on the executor thread and posts both together to
 * the callback on the post-execution thread. The notify methods call the callback directly; the
 * post methods wrap them so that delivery happens on the post-execution thread.
 */
package app.content;

import java.io.IOException;

import app.config2.AppConfiguration;
import app.error.ErrorBundle;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;
import app.model.BillingInfo;
import app.model.Modal;
import app.remote.ApiException;
import app.remote.AuthSession;

public class ResourceRequestTask implements ResourceRequest {

  private final AppConfiguration service;
  private final AuthSession authSession;
  private final ThreadExecutor threadExecutor;
  private final PostExecutionThread postExecutionThread;
  private Callback callback;
  private Modal result;
  /**
   * Stays null when the billing store is disabled, unless an earlier run on this instance already
   * set it.
   */
  private BillingInfo token;

  public ResourceRequestTask(AppConfiguration service, AuthSession authSession, ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
    this.service = service;
    this.authSession = authSession;
    this.threadExecutor = threadExecutor;
    this.postExecutionThread = postExecutionThread;
  }

  private void notifyError(ErrorBundle error) {
    callback.onError(error);
  }

  private void notifyResult() {
    callback.onResult(token, result);
  }

  private void postError(ErrorBundle error) {
    postExecutionThread.post(() -> notifyError(error));
  }

  private void postResult() {
    postExecutionThread.post(() -> notifyResult());
  }

  @Override
  public void request(Callback callback) {
    this.callback = callback;
    threadExecutor.execute(this);
  }

  @Override
  public void run() {
    try {
      // If getBillingInfo throws, getModal is not called and only onError is posted.
      if (service.isBillingStoreEnabled()) {
        this.token = authSession.getBillingInfo();
      }

      // result and token are read when the posted runnable runs, not captured here.
      this.result = authSession.getModal();
      postResult();
    } catch (IOException | ApiException e) {
      ErrorBundle error = new ErrorBundle() {

        @Override
        public String getMessage() {
          return e.getMessage();
        }
      };
      postError(error);
    }
  }
}

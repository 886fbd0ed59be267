/*
 * Fetches one content asset on the thread executor and reports the outcome on the post-execution
 * thread. request validates its arguments and copies them into fields before handing this object
 * to the executor; run then reads those fields, calls fetchContent, and posts onComplete or
 * onError to the stored callback. A second request made before run reads the fields would replace
 * them.
 */
package app.content;

import java.io.IOException;

import app.error.ErrorBundle;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;
import app.remote.ApiException;
import app.remote.AuthSession;
import app.text.StringUtils;

public class ContentRequestTask implements ContentRequest {

    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread postExecutionThread;
    private final AuthSession authSession;
    private String publicationId;
    private String issueId;
    private String articleId;
    private String assetId;
    /**
     * Never null once request has passed validation; the posted runnables dereference it without a
     * check.
     */
    private Callback callback;
    /**
     * The hasFilter flag from request, passed to fetchContent as its last argument.
     */
    private boolean overwrite;

    public ContentRequestTask(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread, AuthSession authSession) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.authSession = authSession;
    }

    private void notifyError(ErrorBundle error) {
        postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }


    private void notifyComplete() {
        postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        });
    }

    @Override
    public void request(String publicationId, String issueId, String articleId, String assetId, Callback callback, boolean hasFilter) {
        // Validation happens before any field is written, so a rejected call leaves the previous
        // request's state intact.
        if (callback == null
                || StringUtils.isEmpty(publicationId)
                || StringUtils.isEmpty(issueId)
                || StringUtils.isEmpty(articleId)
                || StringUtils.isEmpty(assetId)) {
            throw new IllegalArgumentException("Interactor callback cannot be null. request parameters cannot be empty");
        }

        this.publicationId = publicationId;
        this.issueId = issueId;
        this.articleId = articleId;
        this.assetId = assetId;
        this.callback = callback;
        this.overwrite = hasFilter;
        threadExecutor.execute(this);
    }

    @Override
    public void run() {
        try {
            authSession.fetchContent(publicationId, issueId, articleId, assetId, overwrite);
            notifyComplete();
        } catch (IOException | ApiException e) {
            // Only IOException and ApiException reach the callback, as an ErrorBundle that returns
            // the exception's message; other exceptions propagate out of run.
            ErrorBundle error = new ErrorBundle() {
                @Override
                public String getMessage() {
                    return e.getMessage();
                }
            };
            notifyError(error);
        }
    }
}

/*
 * Runs one channel load per sendCommand on the thread executor and posts each outcome to the
 * post-execution thread. Channel id, callback and cache flag live in fields that run reads when
 * the executor starts it, so the values from the last sendCommand before that moment are the ones
 * used. Cancellation is only a flag, checked after the fetch returns, and destroy also drops the
 * callback so later runs post nothing. The last failure message stays readable through getMessage.
 */
package app.content;

import java.util.List;

import app.error.ErrorBundle;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;
import app.model.Article;
import app.model.ArticleList;
import app.remote.AuthSession;

/**
 * Loads the articles of one feed channel on the thread executor and reports on the post-execution
 * thread: onFinish as a load starts, then onLoaded with the articles, onStart when the channel has
 * none, onError on a failure, or onCancel when cancel came first.
 */
public class NetRequest implements ReaderController {
    private final AuthSession authSession;
    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread postExecutionThread;
    private int channelId;
    private Callback callback;
    private boolean clear;
    /**
     * Volatile because cancel and destroy write it on the caller's thread while run reads it on
     * the executor thread.
     */
    private volatile boolean cancelled;
    private String message;

    public NetRequest(AuthSession authSession, ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        this.authSession = authSession;
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
    }

    /**
     * With clear the channel page is fetched again from the server instead of the cache.
     */
    @Override
    public void sendCommand(int commandId, Callback callback, boolean clear) {
        register(commandId, callback);
        // The flag is stored before execute, so the run started here fetches with the value just
        // passed.
        this.clear = clear;
        // Cleared on every new command, so a cancel of an earlier load does not suppress this one.
        this.cancelled = false;
        threadExecutor.execute(this);
    }

    @Override
    public void register(int id, Callback callback) {
        this.channelId = id;
        this.callback = callback;
    }

    /**
     * Each load is a single request, so there is nothing held between loads to pause.
     */
    @Override
    public void pause() {
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void destroy() {
        cancelled = true;
        callback = null;
    }

    /** The message of the last failed load, or null. */
    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void run() {
        // Read once into a local so a destroy that nulls the field during the load cannot cause a
        // null call; every post of this run goes to the captured callback.
        final Callback target = callback;
        if (target == null) {
            // No callback, including after destroy, means nothing is fetched and nothing is
            // posted.
            return;
        }
        // Posted before the request is made, so onFinish is queued ahead of any outcome callback
        // of this run.
        postExecutionThread.post(target::onFinish);
        try {
            final ArticleList articles = authSession.getChannelPage(channelId, clear);
            List<Article> items = articles != null ? articles.getArticles() : null;
            // Checked only after getChannelPage has returned, so a cancelled load still runs to
            // the end and its page is dropped; a failure thrown during the fetch still reports
            // onError even after cancel.
            if (cancelled) {
                postExecutionThread.post(target::onCancel);
            } else if (items == null || items.isEmpty()) {
                postExecutionThread.post(target::onStart);
            } else {
                postExecutionThread.post(() -> target.onLoaded(articles));
            }
        } catch (Exception e) {
            final String failure = e.getMessage();
            // Kept for getMessage; a later successful load does not clear it.
            message = failure;
            final ErrorBundle error = new ErrorBundle() {
                @Override
                public String getMessage() {
                    return failure;
                }
            };
            postExecutionThread.post(() -> target.onError(error));
        }
    }
}

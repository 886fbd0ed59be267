/*
 * Contract for a Runnable reader controller that takes numbered commands with callbacks. It
 * reports start, finish, load, update, cancel and errors, and can be paused, cancelled and
 * destroyed.
 */
package app.content;

import app.model.ArticleList;
import app.error.ErrorBundle;

public interface ReaderController extends Runnable, MessageSource {
    interface Callback {
        void onStart();

        void onFinish();

        void onError(ErrorBundle reader);

        void onLoaded(ArticleList list);

        void onUpdate(ArticleList list);

        void onCancel();
    }

    void sendCommand(int commandId, Callback callback, boolean clear);
    void register(int id, Callback callback);

    void pause();
    void cancel();
    void destroy();
}

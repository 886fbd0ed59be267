/*
 * Contract for a runnable request that loads a TransactionList for an article interaction kind and
 * three ids. request and onResult are default aliases that forward to execute and
 * onTransactionsLoaded, so implementers only need those two plus onError.
 */
package app.content;

import analytics2.ArticleInteractionKind;
import app.error.ErrorBundle;
import app.model.TransactionList;

public interface ItemRequest extends Runnable {
    void execute(ArticleInteractionKind kind, String publicationId, String articleId, String issueId, Callback transactionLoader);

    default void request(ArticleInteractionKind kind, String publicationId, String articleId, String issueId, Callback transactionLoader) {
        execute(kind, publicationId, articleId, issueId, transactionLoader);
    }

    interface Callback {
        void onTransactionsLoaded(TransactionList result);

        default void onResult(TransactionList result) {
            onTransactionsLoaded(result);
        }

        void onError(ErrorBundle error);
    }
}

package app.content;

import analytics2.ArticleInteractionKind;
import app.error.ErrorBundle;
import app.model.TransactionList;

/**
 * Requests transactions for an article interaction.
 */
public interface ItemRequest extends Runnable {
    void request(ArticleInteractionKind kind, String publicationId, String articleId, String issueId, Callback transactionLoader);

    interface Callback {
        void onTransactionsLoaded(TransactionList result);

        void onError(ErrorBundle error);
    }
}

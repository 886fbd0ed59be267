/*
 * Chains two asynchronous loads: the AccountManager's publication load, then a category
 * subscription on a repository owned by this use case. Every outcome reaches the listener through
 * the post-execution thread. Categories are only asked for after onLoaded; an empty publication
 * result is posted at once with null categories. After subscribing, each category load and each
 * later update posts onPublicationsLoaded again with the same publication list, so one load call
 * can reach the listener several times.
 */
package app.content;

import app.account.AccountManager;
import app.categories.CategoryRepository;
import app.error.ErrorBundle;
import app.executor.PostExecutionThread;
import app.model.CategoriesList;
import app.model.PublicationList;
import app.remote.AuthSession;

/**
 * Loads the publication list through the AccountManager, then its categories, and reports both to
 * the listener on the post-execution thread; later category updates are reported again.
 */
public class PublicationListUseCaseImpl implements PublicationListUseCase {

    private final AccountManager accountManager;
    private final CategoryRepository categories;
    private final PostExecutionThread postExecutionThread;

    public PublicationListUseCaseImpl(AccountManager accountManager, AuthSession authSession, PostExecutionThread postExecutionThread) {
        this.accountManager = accountManager;
        // Each use case builds its own CategoryRepository on the session instead of taking a
        // shared one from the graph.
        this.categories = new CategoryRepository(authSession);
        this.postExecutionThread = postExecutionThread;
    }

    @Override
    public void load(final Listener listener) {
        accountManager.loadPublication(new AccountManager.PublicationCallback() {
            @Override
            public void onLoaded(final PublicationList publications) {
                // Only this branch goes on to categories; onEmpty and onError end the chain.
                loadCategories(listener, publications);
            }

            @Override
            public void onEmpty(PublicationList publications) {
                // No categories are requested for an empty list; the listener gets the list with
                // null categories.
                postLoaded(listener, publications, null);
            }

            @Override
            public void onError(final ErrorBundle error) {
                postExecutionThread.post(() -> listener.onError(error));
            }
        });
    }

    private void loadCategories(final Listener listener, final PublicationList publications) {
        // A new subscription is made on every successful publication load, and this class keeps no
        // handle to it.
        categories.subscribe(new AccountManager.Listener() {
            @Override
            public void onLoaded(CategoriesList list) {
                postLoaded(listener, publications, list);
            }

            @Override
            public void onUpdated(CategoriesList list) {
                // An update reports the whole pair again, with the publication list captured when
                // the subscription was made.
                postLoaded(listener, publications, list);
            }

            @Override
            public void onError(ErrorBundle error) {
                // Publications without categories are still shown.
                postLoaded(listener, publications, null);
            }
        });
    }

    private void postLoaded(final Listener listener, final PublicationList publications, final CategoriesList list) {
        // Every success path ends here and the error path posts as well, so in this class listener
        // callbacks only run on the post-execution thread.
        postExecutionThread.post(() -> listener.onPublicationsLoaded(publications, list));
    }
}

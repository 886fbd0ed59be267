/*
 * Static helper that builds an IssueListInteractor, whose constructor is package-private, passing
 * all four arguments through in order.
 */
package app.content;

import app.account.AccountManager;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;
import app.remote.AuthSession;

public final class IssueListInteractorFactory {

    public static IssueListInteractor create(AuthSession authSession,
                                    AccountManager accountManager,
                                    ThreadExecutor point,
                                    PostExecutionThread sideEffectHandler) {
        return new IssueListInteractor(authSession, accountManager, point, sideEffectHandler);
    }
}

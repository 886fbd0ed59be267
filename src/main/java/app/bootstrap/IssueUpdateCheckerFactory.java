/*
 * Creates an IssueUpdateChecker by passing its seven arguments straight to the constructor in the
 * same order. The final class declares only this static method.
 */
package app.bootstrap;

import app.account.AccountManager;
import com.ralsavia.reader.util.CoverUrlRetriever;
import app.config2.AppConfiguration;
import app.image.BitmapLoader;
import app.purchases.PurchaseCache;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;

public final class IssueUpdateCheckerFactory {

    public static IssueUpdateChecker create(AccountManager accountManager, ThreadExecutor executor,
            PostExecutionThread mainThread, AppConfiguration session, BitmapLoader issueStore,
            CoverUrlRetriever readerContext, PurchaseCache purchaseCache) {
        return new IssueUpdateChecker(accountManager, executor, mainThread, session, issueStore,
                readerContext, purchaseCache);
    }
}

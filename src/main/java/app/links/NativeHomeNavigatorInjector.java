/*
 * Static setters that assign NativeHomeNavigator's package-private fields one at a time.
 * NativeHomeNavigatorFactory calls them after construction. They perform no checks, so a null
 * value is stored as it is, and calling one again replaces the earlier value.
 */
package app.links;

import app.config2.AppConfiguration;
import app.injection.DialogFactory;
import app.purchases.PurchaseCache;
import app.receiver.DownloadStateUpdater;
import app.remote.AuthSession;
import app.view.IssuePresenter;

import com.ralsavia.paperlitsp.SPApplication;

public final class NativeHomeNavigatorInjector {

    public static void injectApplication(
            NativeHomeNavigator instance,
            SPApplication application
    ) {
        instance.application =
                application;
    }

    public static void injectReaderSettings(
            NativeHomeNavigator instance,
            AppConfiguration readerSettings
    ) {
        instance.readerSettings =
                readerSettings;
    }

    public static void injectReaderOpener(
            NativeHomeNavigator instance,
            DownloadStateUpdater readerOpener
    ) {
        instance.readerOpener =
                readerOpener;
    }

    /**
     * Replaces the value the NativeHomeNavigator constructor already set.
     */
    public static void injectIssueRepository(
            NativeHomeNavigator instance,
            AuthSession issueRepository
    ) {
        instance.issueRepository =
                issueRepository;

    }

    /**
     * Every route report in NativeHomeNavigator goes through the presenter set here.
     */
    public static void injectRouter(
            NativeHomeNavigator instance,
            IssuePresenter router
    ) {
        instance.router =
                router;
    }

    public static void injectSessionManager(
            NativeHomeNavigator instance,
            DialogFactory sessionManager
    ) {
        instance.sessionManager =
                sessionManager;
    }

    public static void injectPurchaseManager(
            NativeHomeNavigator instance,
            PurchaseCache purchaseManager
    ) {
        instance.purchaseManager =
                purchaseManager;
    }

}

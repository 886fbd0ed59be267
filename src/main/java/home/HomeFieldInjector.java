/*
 * Static setters that write straight into HomePresenter's public dependency fields, one per
 * dependency, with no null checks.
 */
package home;

import app.config2.AppConfiguration;
import app.content.PublicationListUseCase;
import app.nav.ItemStyleProvider;
import issuelist.PublicationListMapper;

public final class HomeFieldInjector
{
    /**
     * HomePresenter's constructor reads sessionManager and subscriptionManager right after
     * Injector.injectHomePresenter, so both must already be set at that point.
     */
    public static void injectSessionManager(HomePresenter instance, AppConfiguration sessionManager)
    {
        instance.sessionManager = sessionManager;
    }

    public static void injectTabsController(HomePresenter instance, PublicationListUseCase tabsController)
    {
        instance.tabsController = tabsController;
    }

    public static void injectCatalogProvider(HomePresenter instance, PublicationListMapper catalogProvider)
    {
        instance.catalogProvider = catalogProvider;
    }

    public static void injectSubscriptionManager(HomePresenter instance, ItemStyleProvider subscriptionManager)
    {
        instance.subscriptionManager = subscriptionManager;
    }
}

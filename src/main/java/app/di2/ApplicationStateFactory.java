/*
 * Supplies an ApplicationState by handing an AppConfiguration and an AppAccountList, each fetched
 * from its own provider, to the module's createScreenHelper.
 */
package app.di2;

import javax.inject.Provider;
import app.config2.AppConfiguration;
import app.di.scoped.Preconditions;
import app.model.AppAccountList;
import app.reader4.ApplicationState;

public final class ApplicationStateFactory implements Provider<ApplicationState> {
    private final AppModule component;

    private final Provider<AppConfiguration> configProvider;

    private final Provider<AppAccountList> accountProvider;

    public ApplicationStateFactory(AppModule component, Provider<AppConfiguration> configProvider, Provider<AppAccountList> accountProvider) {
        this.component = component;
        this.configProvider = configProvider;
        this.accountProvider = accountProvider;
    }

    public static ApplicationStateFactory create(AppModule component, Provider<AppConfiguration> configProvider, Provider<AppAccountList> accountProvider) {
        return new ApplicationStateFactory(component, configProvider, accountProvider);
    }

    /**
     * Takes both inputs already resolved, so callers holding them can build without a factory
     * instance; the module's result passes through Preconditions.checkNotNullWithMessage before it
     * is returned.
     */
    public static ApplicationState provideApplicationState(AppModule component, AppConfiguration appConfiguration, AppAccountList appAccountList) {
        return Preconditions.checkNotNullWithMessage(component.createScreenHelper(appConfiguration, appAccountList), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Resolves the configuration first and then the account list, since Java evaluates arguments
     * left to right, and does so on every call.
     */
    @Override
    public ApplicationState get() {
        return provideApplicationState(component, configProvider.get(), accountProvider.get());
    }
}

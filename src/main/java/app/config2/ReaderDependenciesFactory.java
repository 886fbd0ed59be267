/*
 * Builds ConfigurationManager instances from six providers and acts as a Provider itself. Each
 * get() call asks every provider for a value and passes the results to a fresh
 * ConfigurationManager, so nothing is cached here and every caller gets a new manager.
 */
package app.config2;

import app.account.AccountManager;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;
import app.remote.AuthSession;

import javax.inject.Provider;

public final class ReaderDependenciesFactory implements Provider<ConfigurationManager> {

	private final Provider<AppConfiguration> settingsProvider;
	private final Provider<AuthSession> paywallProvider;
	private final Provider<AccountManager> subscriptionProvider;
	private final Provider<ThreadExecutor> billingProvider;
	private final Provider<PostExecutionThread> purchaseProvider;
	private final Provider<SettingsStore> toolbarProvider;

	public ReaderDependenciesFactory(
			Provider<AppConfiguration> settingsProvider,
			Provider<AuthSession> paywallProvider,
			Provider<AccountManager> subscriptionProvider,
			Provider<ThreadExecutor> billingProvider,
			Provider<PostExecutionThread> purchaseProvider,
			Provider<SettingsStore> toolbarProvider) {
		this.settingsProvider = settingsProvider;
		this.paywallProvider = paywallProvider;
		this.subscriptionProvider = subscriptionProvider;
		this.billingProvider = billingProvider;
		this.purchaseProvider = purchaseProvider;
		this.toolbarProvider = toolbarProvider;
	}

	/**
	 * Static factory that gives the same result as calling the constructor with the same
	 * arguments.
	 */
	public static ReaderDependenciesFactory create(
			Provider<AppConfiguration> settingsProvider,
			Provider<AuthSession> paywallProvider,
			Provider<AccountManager> subscriptionProvider,
			Provider<ThreadExecutor> billingProvider,
			Provider<PostExecutionThread> purchaseProvider,
			Provider<SettingsStore> toolbarProvider){
		return new ReaderDependenciesFactory(
				settingsProvider,
				paywallProvider,
				subscriptionProvider,
				billingProvider,
				purchaseProvider,
				toolbarProvider);
	}

	@Override
	public ConfigurationManager get() {
		// Arguments go in constructor order: AppConfiguration, AuthSession, AccountManager,
		// ThreadExecutor, PostExecutionThread, SettingsStore. Any change must keep this order
		// matched to ConfigurationManager's constructor.
		return new ConfigurationManager(
				this.settingsProvider.get(),
				this.paywallProvider.get(),
				this.subscriptionProvider.get(),
				this.billingProvider.get(),
				this.purchaseProvider.get(),
				this.toolbarProvider.get());
	}
}

package app.config2;

import app.account.AccountManager;
import app.executor.PostExecutionThread;
import app.executor.ThreadExecutor;
import app.remote.AuthSession;

import af.a_2;

/**
 * Builds a new ConfigurationManager on every get() call, pulling each dependency from its own
 * provider at that moment, so no instance is cached here.
 */
public final class ReaderDependenciesFactory implements a_2<ConfigurationManager> {

	private final a_2<AppConfiguration> settingsProvider;
	private final a_2<AuthSession> paywallProvider;
	private final a_2<AccountManager> subscriptionProvider;
	private final a_2<ThreadExecutor> billingProvider;
	private final a_2<PostExecutionThread> purchaseProvider;
	private final a_2<SettingsStore> toolbarProvider;

	public ReaderDependenciesFactory(
			a_2<AppConfiguration> settingsProvider,
			a_2<AuthSession> paywallProvider,
			a_2<AccountManager> subscriptionProvider,
			a_2<ThreadExecutor> billingProvider,
			a_2<PostExecutionThread> purchaseProvider,
			a_2<SettingsStore> toolbarProvider) {
		this.settingsProvider = settingsProvider;
		this.paywallProvider = paywallProvider;
		this.subscriptionProvider = subscriptionProvider;
		this.billingProvider = billingProvider;
		this.purchaseProvider = purchaseProvider;
		this.toolbarProvider = toolbarProvider;
	}

	/**
	 * Static factory taking the same six providers in the same order as the constructor.
	 */
	public static ReaderDependenciesFactory create(
			a_2<AppConfiguration> settingsProvider,
			a_2<AuthSession> paywallProvider,
			a_2<AccountManager> subscriptionProvider,
			a_2<ThreadExecutor> billingProvider,
			a_2<PostExecutionThread> purchaseProvider,
			a_2<SettingsStore> toolbarProvider){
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
		// Argument order must match the ConfigurationManager constructor; the providers are all of
		// distinct types, so a swap here fails to compile.
		return new ConfigurationManager(
				this.settingsProvider.get(),
				this.paywallProvider.get(),
				this.subscriptionProvider.get(),
				this.billingProvider.get(),
				this.purchaseProvider.get(),
				this.toolbarProvider.get());
	}
}

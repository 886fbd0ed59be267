package app.presenter;

import app.content.FeedbackTask;

/**
 * Field setter for FeedbackPresenter; assigns the field without checks.
 */
public final class SettingsFieldInjector {
	/**
	 * Static helper method for injecting {@link FeedbackTask} into the field {@code sendFeedbackUseCase}.
	 */
	public static void inject(FeedbackPresenter instance, FeedbackTask sendFeedbackUseCase) {
		instance.sendFeedbackUseCase = sendFeedbackUseCase;
	}
}

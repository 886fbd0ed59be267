package app.presenter;

import app.content.PagedLoader;

/**
 * Field setter for ProductBundlesPresenter; assigns the field without checks.
 */
public final class SecondaryFieldInjector {
	/**
	 * Static helper method for injecting {@link PagedLoader} into the field {@code productBundlesUseCase}.
	 */
	public static void injectProvider(ProductBundlesPresenter instance, PagedLoader productBundlesUseCase) {
		instance.getProductBundlesUseCase = productBundlesUseCase;
	}
}

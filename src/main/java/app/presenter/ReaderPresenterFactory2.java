/*
 * Supplies a new ContactFormPresenter on every get() call, built from the ContentRequest its
 * provider returns. create() is a static shortcut for the constructor.
 */
package app.presenter;

import javax.inject.Provider;

import app.content.ContentRequest;

public final class ReaderPresenterFactory2 implements Provider<ContactFormPresenter> {
    private final Provider<ContentRequest> contentRequestProvider;

    public ReaderPresenterFactory2(Provider<ContentRequest> contentRequestProvider) {
        this.contentRequestProvider = contentRequestProvider;
    }

    public static ReaderPresenterFactory2 create(Provider<ContentRequest> contentRequestProvider) {
        return new ReaderPresenterFactory2(contentRequestProvider);
    }

    @Override
    public ContactFormPresenter get() {
        return new ContactFormPresenter(contentRequestProvider.get());
    }
}

/*
 * Static setters for a PublicationListCommand, assigning the IssueListener to navigator and the
 * PublicationListUseCase to publicationListUseCase.
 */
package app.deeplink2;

import app.content.PublicationListUseCase;
import app.navigation.IssueListener;

public final class CommandInjector18 {
    public static void setPresenter(PublicationListCommand target,  IssueListener obj) {
        target.navigator = obj;
    }

    public static void setIssueStore(PublicationListCommand target,  PublicationListUseCase obj) {
        target.publicationListUseCase = obj;
    }
}

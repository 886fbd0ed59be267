/*
 * Static setters for a ValmeVoBadPathDialog: one writes its configuration field, the other writes
 * the feedback presenter into valmeVoBadPathPresenter. Each call overwrites only its own field on
 * the given instance.
 */
package app.valmevo;

import com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoBadPathDialog;

import app.config2.AppConfiguration;

import app.presenter.FeedbackPresenter;

public final class ValmeVoBadPathFieldSetters {

    public static void injectConfiguration(ValmeVoBadPathDialog instance, AppConfiguration appConfiguration) {
        instance.configuration = appConfiguration;
    }

    public static void injectValmeVoBadPathPresenter(ValmeVoBadPathDialog instance, FeedbackPresenter valmeVoBadPathPresenter) {
        instance.valmeVoBadPathPresenter = valmeVoBadPathPresenter;
    }

}

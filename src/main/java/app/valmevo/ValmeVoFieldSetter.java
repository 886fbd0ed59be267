/*
 * Static setter that writes the given AppConfiguration into a ValmeVoDialog's configuration field,
 * replacing any earlier value.
 */
package app.valmevo;

import com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoDialog;

import app.config2.AppConfiguration;

// view的注入器
public final class ValmeVoFieldSetter {

    public static void injectConfiguration(ValmeVoDialog fragment, AppConfiguration appConfiguration) {
        fragment.configuration = appConfiguration;
    }

}

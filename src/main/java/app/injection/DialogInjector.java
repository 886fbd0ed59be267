/*
 * Static helper that stores a DialogFactory in a PPDialog's ppDialogProvider field, with no other
 * effect.
 */
package app.injection;

import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;

public final class DialogInjector {

    public static void injectListener(PPDialog ppDialog,
                                      DialogFactory dialogFactory) {
        ppDialog.ppDialogProvider = dialogFactory;
    }

}

/*
 * Static setter that stores the given navigator in a ValmeVoBadPathEndDialog's navigator field,
 * replacing any earlier value.
 */
package app.valmevo;

import com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoBadPathEndDialog;

import app.navigation.IssueListener;

public final class ValmeVoBadPathEndFieldSetter {

    public static void injectNavigator(ValmeVoBadPathEndDialog instance, IssueListener viewController) {
        instance.navigator = viewController;
    }

}

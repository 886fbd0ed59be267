/*
 * A static access point to one FragmentComponent. setComponent stores it, and each inject overload
 * passes its object to the matching component method, which fills that object's fields.
 */
package issue;

import app.action.ActionData;
import com.ralsavia.folioreader.BaseOverlayData;
import com.ralsavia.folioreader.PPFolioReaderActivity;
import app.di.FragmentComponent;

/**
 * Static holder of the folio reader component, set once while the application builds its
 * injector; folio objects fill their fields through it.
 */
public final class IssueInjector {

    /**
     * null until setComponent runs. Every inject call needs it set first, or it throws
     * NullPointerException.
     */
    private static FragmentComponent component;

    private IssueInjector() {
    }

    public static void setComponent(FragmentComponent fragmentComponent) {
        component = fragmentComponent;
    }

    public static void inject(ActionData actionData) {
        component.injectFolioHost(actionData);
    }

    public static void inject(BaseOverlayData data) {
        component.injectFolioBase(data);
    }

    public static void inject(PPFolioReaderActivity activity) {
        component.injectFolioActivity(activity);
    }
}

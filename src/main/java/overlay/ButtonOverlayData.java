/*
 * A button overlay whose only state of its own is the selected flag. Only the selected action
 * changes that flag, and then it tells the overlay's listeners.
 */
package overlay;

import com.ralsavia.folioreader.BaseOverlayData;

import org.w3c.dom.Element;

import app.config.ResultCallback;

/**
 * A button overlay; besides its click actions it has a selected flag that conditional
 * transitions set (handleAction "selected").
 */
public class ButtonOverlayData extends OverlayData {

    private boolean selected;

    public ButtonOverlayData(BaseOverlayData parent, Element xmlData) {
        super(parent, xmlData);
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean handleAction(String action, String actionId, ResultCallback<Object> resultCallback) {
        boolean handled = false;
        if ("selected".equals(action)) {
            // parseBoolean gives true only for "true" in any letter case, and false for anything
            // else, null included. So any other id clears the flag.
            selected = Boolean.parseBoolean(actionId);
            notifyChanged();
            handled = true;
        }
        // The callback runs for every action, handled or not. Actions other than selected return
        // false.
        if (resultCallback != null) {
            resultCallback.onResult(null);
        }
        return handled;
    }
}

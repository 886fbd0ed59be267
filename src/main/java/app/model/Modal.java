/*
 * Reads a modal's view URL, its id, and its forced and showing flags from JSON.
 */
package app.model;

import com.ralsavia.reader.util.JsonDataObject;

public class Modal extends JsonDataObject<Modal> {

    public String getViewUrl() {
        return getStringForKey("viewUrl");
    }

    public boolean isForced() {

        // Both flags need JSON booleans to unbox.
        return (boolean) getObjectForKey("forced");
    }

    public String getId() {
        return getStringForKey("modalId");
    }

    public boolean isShowing() {
        return (boolean) getObjectForKey("showing");
    }

    @Override
    public Modal setData(String data) {
        return super.setData(data);
    }
}

/*
 * setText goes to setCustomText by default, so implementers need only override setCustomText.
 */
package holder;

import android.view.View;

/**
 * A label whose text the live configuration can replace (see ColorApplier.bindStringFromKey).
 */
public interface ViewHolder {

    View getView();

    void setCustomText(String text);

    default void setText(String text) {
        setCustomText(text);
    }
}

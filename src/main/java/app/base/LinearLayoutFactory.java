/*
 * ViewFactory that builds a new LinearLayout on each create() call, using the context given at
 * construction and a null attribute set.
 */
package app.base;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutFactory implements ViewFactory<LinearLayout> {

    private final Context context;

    public LinearLayoutFactory(Context context) {
        this.context = context;
    }

    @Override
    public LinearLayout create() {
        return new LinearLayout(context, null);
    }

}

/*
 * Callback that reports a view's left, top, right and bottom bounds after layout.
 */
package com.ralsavia.reader.util;

import android.view.View;

public interface ViewLayoutListener {
    
    /**
     * layout has changed
     */
    public void onLayoutChanged(View v, int left, int top, int right, int bottom);
}

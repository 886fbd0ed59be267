/*
 * Price text view that resizes its own layout width to the text length on each onTextChanged call
 * it receives as a TextWatcher.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralsavia.reader.util.FileUtils;

public class IssueDetailsProductPriceTextView extends ProductPriceTextView implements
        TextWatcher {

    public IssueDetailsProductPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adjusts the width of the view based on the text length
     */
    @TargetApi(16)
    private void adjustWidthToText(CharSequence s) {
        ViewGroup.LayoutParams params = this.getLayoutParams();

        // Layout params are null until the view has a parent, and in that case the width is left
        // unchanged.
        if (params != null) {
            // The width is 20 dp per character and never goes below the minimum width. At density
            // 2, a 5-character price gives 40 px times 5, which is 200 px, and that is raised to
            // 250 px if the minimum width is 250.
            int width = FileUtils.dpToPx(getContext(), 20) * s.length();
            params.width = width < getMinimumWidth() ? getMinimumWidth() : width;

            this.setLayoutParams(params);
        }
    }

    // TextWatcher

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        adjustWidthToText(s);
    }
}

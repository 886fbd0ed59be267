/*
 * Button whose text is set, by setTextLabel, to the label string resource of the given purchase
 * status.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsavia.reader.view.PPButton;

import app.issue.cache.IssuePurchaseType;

public class ProductActionButton extends PPButton {

    public ProductActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextLabel(IssuePurchaseType status) {
        this.setText(status.getLabelRes());
    }
}

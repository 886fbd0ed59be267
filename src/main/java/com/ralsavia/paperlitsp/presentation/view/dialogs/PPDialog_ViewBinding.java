/*
 * Fills a PPDialog's view fields from its inflated layout and clears them again later. The
 * constructor looks up each id under the source view. It casts the two text views and the two
 * buttons to their widget types and keeps the spinner layout as a plain View. ButterKnife's
 * required lookups throw if an id is absent. unbind nulls the same five fields and may be called
 * only once per binding.
 */
package com.ralsavia.paperlitsp.presentation.view.dialogs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

public class PPDialog_ViewBinding implements Unbinder {
    private PPDialog target;

    @UiThread
    public PPDialog_ViewBinding(PPDialog target, View source) {
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", PPTextView.class);
        target.subTitleTextView = Utils.findRequiredViewAsType(source, R.id.subTitleTextView, "field 'subTitleTextView'", PPTextView.class);
        target.ctaButton = Utils.findRequiredViewAsType(source, R.id.ctaButton, "field 'ctaButton'", PPButton.class);
        target.backButton = Utils.findRequiredViewAsType(source, R.id.backButton, "field 'backButton'", PPButton.class);
        target.spinnerLayout = Utils.findRequiredView(source, R.id.spinnerLayout, "field 'spinnerLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        PPDialog target = this.target;
        // A null target means unbind already ran, so a second call throws instead of silently
        // clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference to the dialog is dropped before its fields are cleared.
        this.target = null;

        target.titleTextView = null;
        target.subTitleTextView = null;
        target.ctaButton = null;
        target.backButton = null;
        target.spinnerLayout = null;
    }
}

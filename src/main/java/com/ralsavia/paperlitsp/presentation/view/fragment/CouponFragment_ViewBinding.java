/*
 * Links CouponFragment's four view fields to views found by id in an inflated layout, and routes
 * taps on the redeem button to onRedeemButtonPressed. The button's view is kept so unbind can
 * remove its listener after clearing the fields; a second unbind throws.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.view.PPButton;

public class CouponFragment_ViewBinding
        implements Unbinder
{
    private CouponFragment target;
    /**
     * Kept only so unbind can remove the click listener from this view.
     */
    private View redeemButtonView;

    /**
     * Must run on the main thread; an id missing from source or a view of the wrong type throws
     * IllegalStateException naming the field from the quoted description.
     */
    @UiThread
    public CouponFragment_ViewBinding(
            CouponFragment target,
            View source)
    {
        this.target = target;
        target.redeemCouponEditext = Utils.findRequiredViewAsType(
                source,
                R.id.redeem_coupon_editext,
                "field 'redeemCouponEditext'",
                EditText.class);
        View view = Utils.findRequiredView(
                source,
                R.id.subscription_redeem_button,
                "field 'redeemButton' and method 'onRedeemButtonPressed'");
        target.redeemButton = Utils.castView(
                view,
                R.id.subscription_redeem_button,
                "field 'redeemButton'",
                PPButton.class);
        redeemButtonView = view;
        // The debouncing listener lets one tap through and ignores further taps until the main
        // thread has handled it, so one quick double tap submits the coupon once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRedeemButtonPressed();
            }
        });
        target.progressView = Utils.findRequiredView(
                source,
                R.id.dialog_loading_progressbar_container,
                "field 'progressView'");
        target.close = Utils.findRequiredViewAsType(
                source,
                R.id.close,
                "field 'close'",
                ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets this.target be cleared first, so a repeated call fails at the null
        // check.
        CouponFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.redeemCouponEditext = null;
        target.redeemButton = null;
        target.progressView = null;
        target.close = null;

        // After the fields are nulled, the listener is removed so the button no longer calls
        // onRedeemButtonPressed.
        redeemButtonView.setOnClickListener(null);
        redeemButtonView = null;
    }
}

/*
 * Logo image view that supplies the paywall header drawable and answers shouldShowLogo with
 * logoLoader's isUiTabbar result, leaving display to AbstractLogoImageView.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsavia.android.weinmagazinde.R;

public class PaywallHeaderImageView extends AbstractLogoImageView {

    public PaywallHeaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean shouldShowLogo() {
        return logoLoader.isUiTabbar();
    }

    @Override
    protected int getDrawableId() {
        return R.drawable.paywall_header;
    }
}

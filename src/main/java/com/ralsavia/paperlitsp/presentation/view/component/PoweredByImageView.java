/*
 * Logo image view that supplies the powered-by drawable and answers shouldShowLogo with
 * logoLoader's isUiMenu result, leaving display to AbstractLogoImageView.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsavia.android.weinmagazinde.R;

public class PoweredByImageView extends AbstractLogoImageView {

    public PoweredByImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean shouldShowLogo() {
        return logoLoader.isUiMenu();
    }

    @Override
    protected int getDrawableId() {
        return R.drawable.powered_by_logo;
    }

}

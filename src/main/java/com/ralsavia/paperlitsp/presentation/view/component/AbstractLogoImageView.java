/*
 * Image view that, while it is being built, runs injection and shows a drawable resource chosen by
 * its subclass. The drawable is shown only in the layout editor or when shouldShowLogo returns
 * true. Otherwise it clears the image and sets itself GONE. Subclasses supply getDrawableId and
 * shouldShowLogo. Both are called from this constructor, so they run before any subclass field
 * initializers.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.bootstrap.Injector;
import app.config2.AppConfiguration;

public abstract class AbstractLogoImageView extends AppCompatImageView {
    public AppConfiguration logoLoader;

    public AbstractLogoImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.setupLogo();
    }

    protected abstract boolean shouldShowLogo();

    private boolean isEditModeOrLoggedIn() {
        return this.isInEditMode() || this.shouldShowLogo();
    }

    private Drawable getLogoAsset() {
        Drawable logoDrawable = null;

        if (this.isEditModeOrLoggedIn()) {
            final int logoResId = this.getDrawableId();
            // API 21 and later use the overload that takes a theme, passing null; older releases
            // only have the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                logoDrawable = this.getResources().getDrawable(logoResId, null);
            } else {
                logoDrawable = this.getResources().getDrawable(logoResId);
            }

        }

        return logoDrawable;
    }

    protected abstract int getDrawableId();

    void setupLogo() {
        Injector.injectComponentO(this);
        this.setAdjustViewBounds(true);
        final Drawable logoDrawable = this.getLogoAsset();
        this.setImageDrawable(logoDrawable);

        // A null drawable means no logo should show, so the view collapses instead of leaving an
        // empty gap.
        if (logoDrawable != null) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows a URL-loaded image blurred. Every drawable given to setImageDrawable goes through a
 * RenderScript blur filter if it is a BitmapDrawable; any other kind of drawable clears the image
 * instead. The fade animation is forced on, so loaded bitmaps reach setImageDrawable through the
 * parent's fade-out and fade-in path.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import app.blur.BitmapFilter;
import app.blur.RenderScriptBlur;

public class BlurredCachedUrlImageView extends CachedApiUrlImageView
{

    private BitmapFilter blurFilter;

    public BlurredCachedUrlImageView(Context context)
    {
        super(context);
        initBlur(context);
    }

    private void initBlur(Context context)
    {
        // This runs after the superclass constructor has read the layout attributes, so it
        // overrides any fade setting given in XML.
        super.animateFade = true;
        blurFilter = new RenderScriptBlur(context, 14);
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        // Stays null for non-bitmap drawables such as tinted vector placeholders, so those leave
        // the view empty.
        Drawable blurredDrawable = null;
        if (drawable instanceof  BitmapDrawable)
        {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            blurredDrawable = new BitmapDrawable(this.getContext().getResources(),
                    blurFilter.apply(bitmap));
        }
        super.setImageDrawable(blurredDrawable);
    }

    @Override
    public void setImageURI(Uri uri)
    {
        super.setImageURI(uri);
    }

    public BlurredCachedUrlImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initBlur(context);
    }

}

/*
 * An image view that loads a bitmap for a URI through the injected BitmapLoader and waits to
 * request it until it knows its content size. setImageURI shows the loading state and calls
 * loadImage either at once or on the first pre-draw. The loader then calls setImageBitmap, which
 * passes the bitmap to the desaturation or opacity helpers (whose callbacks this class implements)
 * or straight to setBitmap. setBitmap can fade the image in and adds the shadow background. Layout
 * attributes read at construction set the sibling view, placeholder, fade and shadow. cancelLoad
 * keeps at most one request pending.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.config2.ColorApplier;
import app.image.BitmapLoader;
import app.blur.BitmapDesaturator;
import app.blur.BitmapOpacity;
import app.blur.TypedArrayReader;
import app.bootstrap.Injector;
import app.cache.ConnectionFactory;
import com.ralsavia.reader.util.ImageRequest;


import javax.inject.Inject;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.reader.util.ViewUtils;

/**
 * An {@link AppCompatImageView} that loads its image from a URI through the injected loader.
 */
public class CachedUrlImageView extends AppCompatImageView implements
        BitmapLoader.ImageCallback, BitmapOpacity.Callback, BitmapDesaturator.Callback
{

    @Inject
    BitmapLoader imageLoader;

    @Inject
    ColorApplier themeRegistry;

    /**
     * May be rewritten by setUrlImageSize just before a request, so it can differ from the URI the
     * caller passed.
     */
    protected Uri imageUri;
    /**
     * -1 means no sibling. Otherwise the sibling in the same parent is shown while loading, and
     * this view is hidden until a result arrives.
     */
    protected int siblingViewId = -1;
    /**
     * Only positive ids are drawn as a placeholder; -1 turns the placeholder off.
     */
    protected int placeholderResId = -1;

    protected boolean syncParentVisibility;

    protected ImageRequest loadRequest;

    /**
     * Handed to the loader with each request. The base class leaves it null; CachedApiUrlImageView
     * sets it to itself.
     */
    protected ConnectionFactory requestListener;

    /**
     * Checked before opacity, so a grayscale view ignores any opacity setting.
     */
    private boolean grayScale = false;

    protected boolean animateFade = false;

    /**
     * Percentage passed to BitmapOpacity; 0 or less shows the bitmap unchanged.
     */
    protected int opacity = 0;

    protected boolean hasShadow = false;
    protected int shadowRadius = 12;
    protected int shadowInset = 12;
    protected int shadowStyle = 0;

    public CachedUrlImageView(Context context)
    {
        super(context);
        readAttributes(null);
    }

    private void showLoadingState()
    {
        // getParent is cast to View, so this needs a parent view whenever a sibling id is set.
        if (siblingViewId != -1)
        {
            View sibling = ((View) getParent()).findViewById(siblingViewId);
            if (sibling != null && sibling.getVisibility() == View.GONE)
            {
                sibling.setVisibility(View.VISIBLE);
            }
            setVisibility(View.GONE);
        }
        applyBackground();
    }

    private void applyBackground()
    {
        // Swaps any earlier shadow for a plain transparent background while loading; applyShadow
        // puts the shadow back once a bitmap is set.
        if (hasShadow)
        {
            ViewUtils.setBackgroundResource(this, R.color.transparent);
        }
    }

    private boolean isMediaHost()
    {
        // Assumes imageUri is non-null; the host is matched by substring, not as an exact name.
        return imageUri.getHost() != null && imageUri.getHost().contains("media.example");
    }

    private void hideLoadingState()
    {
        if (siblingViewId != -1)
        {
            View sibling = ((View) getParent()).findViewById(siblingViewId);
            if (sibling != null && sibling.getVisibility() == View.VISIBLE)
            {
                sibling.setVisibility(View.GONE);
            }
            setVisibility(View.VISIBLE);
        }
    }

    private void showPlaceholder()
    {
        // The placeholder gets the primary tint color, CENTER_INSIDE and a fixed 15 px padding.
        // That padding stays until createShadowDrawable sets padding again.
        if (placeholderResId > 0)
        {
            setScaleType(ScaleType.CENTER_INSIDE);
            Drawable dr = getResources().getDrawable(placeholderResId);
            dr.setColorFilter(getResources().getColor(R.color.primary_tint_color_1), PorterDuff.Mode.SRC_IN);
            setImageDrawable(dr);
            float padding = 15;
            setPadding((int)padding,(int)padding,(int)padding,(int)padding);
        }
    }

    private void applyShadow()
    {
        if (hasShadow)
        {
            ViewUtils.setBackground(this, createShadowDrawable());
        }
    }

    public Drawable createShadowDrawable ()
    {
        int shadowColor = ContextCompat.getColor(getContext(), R.color.cover_shadow_color);

        ShapeDrawable mDrawable = new ShapeDrawable();
        Paint paint = mDrawable.getPaint();
        paint.setColor(shadowColor);
        paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Canvas shadow layers on shapes only show reliably under software rendering on many
        // Android versions, so the whole view switches to a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);

        LayerDrawable l = new LayerDrawable(new Drawable[]{mDrawable});
        // Example with shadowInset 12: style 0 insets the shape by left 12, top 6, right 6, bottom
        // 12 and pads left and bottom by 12; style 1 insets by 6, 6, 12, 12 and pads right and
        // bottom by 12.
        if (shadowStyle != 1)
        {
            l.setLayerInset(0, shadowInset, shadowInset/2, shadowInset/2, shadowInset);
            int paddingInPx = shadowInset;
            setPadding(paddingInPx, 0, 0, paddingInPx);
        } else
        {
            l.setLayerInset(0, shadowInset/2, shadowInset/2, shadowInset, shadowInset);
            int paddingInPx = shadowInset;
            setPadding(0, 0, paddingInPx, paddingInPx);
        }
        return l;
    }

    private void setDesaturatedBitmap(Bitmap bitmap)
    {
        (new BitmapDesaturator(bitmap, this)).desaturate();
    }

    private void setOpacityBitmap(Bitmap bitmap)
    {
        (new BitmapOpacity(bitmap, this)).setOpacity(opacity);
    }

    private void setUrlImageSize(int width)
    {
        // Only media-host URIs that already carry a size parameter change. clearQuery drops every
        // other query parameter too: width 800 asks for size=large, width 640 asks for size=small.
        if (isMediaHost())
        {
            String sizeParam = imageUri.getQueryParameter("size");
            if (sizeParam != null)
            {
                if (width > 640)
                {
                    imageUri = imageUri.buildUpon().clearQuery().appendQueryParameter("size", "large").build();
                } else {
                    imageUri = imageUri.buildUpon().clearQuery().appendQueryParameter("size", "small").build();
                }
            }
        }
    }

    protected void cancelLoad()
    {
        if (loadRequest != null)
        {
            loadRequest.cancel();
            loadRequest = null;
        }
    }

    /**
     * Injection happens here, so imageLoader and themeRegistry are only set outside edit mode.
     * Attributes are read by index from the CACHED_URL_IMAGE_VIEW styleable.
     */
    protected void readAttributes(AttributeSet attrs)
    {
        if (isInEditMode())
            return;

        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.CACHED_URL_IMAGE_VIEW);
        try
        {
            if (!isInEditMode())
            {
                Injector.injectCachedUrlImageView(this);
                TypedArrayReader reader = new TypedArrayReader(attributes);
                siblingViewId = attributes.getResourceId(7, -1);
                placeholderResId = attributes.getResourceId(3, -1);
                syncParentVisibility = attributes.getBoolean(2, false);
                animateFade = attributes.getBoolean(0, false);
                hasShadow = reader.getBoolean(1, false);
                shadowRadius = reader.getInt(6, 12);
                shadowInset = (int)reader.getDimension(5, 12);
                shadowStyle = reader.getInt(4, 0);
            }
        } finally
        {
            // Recycled in finally, so the TypedArray is returned even if injection or reading
            // throws.
            attributes.recycle();
        }
    }

    protected void loadImage(int width, int height)
    {
        if (!isInEditMode())
        {
            if (imageUri != null)
            {
                // The earlier request is cancelled first, so a slow result for an old URI cannot
                // replace the new one.
                cancelLoad();
                setUrlImageSize(width);
                loadRequest = imageLoader.loadImageWithListener(imageUri.toString(),
                        width, height, this, requestListener);
            } else
            {
                // With no URI, the view becomes visible again and shows the placeholder instead of
                // staying in the loading state.
                hideLoadingState();
                showPlaceholder();
            }
        }
    }

    protected void loadWhenLaidOut()
    {
        final ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                final ViewTreeObserver observer = getViewTreeObserver();
                // The listener removes itself on the first pre-draw, so the load starts once per
                // call.
                observer.removeOnPreDrawListener(this);
                int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
                // Negative sizes, when padding is larger than the view, are clamped to 0 before
                // being passed to the loader.
                loadImage(width > 0 ? width : 0, height > 0 ? height : 0);
                return true;
            }
        });
    }

    public void setImageUriWithOpacity(Uri imageURI, int percentage)
    {
        // Must be set before setImageURI because setImageBitmap reads it when the bitmap arrives.
        // It also stays in effect for later loads.
        this.opacity = percentage;
        setImageURI(imageURI);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        if (!isInEditMode()) {
            // Unregisters both this view and its sibling from the color registry. With no sibling,
            // findViewById(-1) is passed to remove.
            cancelLoad();
            themeRegistry.remove(((View) getParent()).findViewById(siblingViewId));
            themeRegistry.remove(this);
            super.onDetachedFromWindow();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The sibling's background color is applied again on every draw of this view.
        if (siblingViewId != -1)
        {
            View relatedTextView = ((View) getParent()).findViewById(siblingViewId);
            themeRegistry.applyColor(R.string.key_primary_background_color_2, relatedTextView);
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap)
    {
        final BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
        // With fade on, the old image fades out for 250 ms before the swap, then the new one fades
        // in for 250 ms, about 500 ms in all.
        if (animateFade)
        {
            Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
            fadeOut.setDuration(250);
            fadeOut.setStartOffset(0);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //ignore
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setImageDrawable(drawable);
                    Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                    fadeIn.setDuration(250);
                    fadeIn.setStartOffset(0);
                    startAnimation(fadeIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    //ignore
                }
            });
            startAnimation(fadeOut);
        } else {
            setImageDrawable(drawable);
        }
        // Runs right away, not after the fade, so the shadow background appears while the old
        // image is still fading.
        applyShadow();
    }


    /**
     * Sets the image size to fill the entire space available.
     */
    @Override
    protected boolean setFrame(int left, int top, int right, int bottom)
    {
        Matrix m = getImageMatrix();
        final int viewWidth = right - left;
        final int viewHeight = bottom - top;

        if (getDrawable() != null)
        {
            float scaleX = (float) viewWidth / (float) getDrawable().getIntrinsicWidth();
            float scaleY = (float) viewHeight / (float) getDrawable().getIntrinsicHeight();

            // Uses the larger ratio anchored at the top-left, so the image covers the frame and is
            // cropped at right or bottom. Example: a 300x200 view with a 100x100 drawable gives
            // scaleX 3 and scaleY 2, scale 3, a 300x300 image clipped at the bottom.
            float scale = scaleY > scaleX ? scaleY : scaleX;
            m.setScale(scale, scale, 0, 0);
            setImageMatrix(m);
        }
        return super.setFrame(left, top, right, bottom);
    }

    /**
     * Only affects bitmaps delivered after this call; the current image is not redrawn.
     */
    public final void setGrayScale(boolean shouldGray)
    {
        grayScale = shouldGray;
    }

    /**
     * Shows the given bitmap (grayscaled or with reduced opacity if configured),
     * or the placeholder when no bitmap is given.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap)
    {

        if (bitmap != null) {
            if (grayScale) {
                setDesaturatedBitmap(bitmap);
            } else if (opacity > 0) {
                setOpacityBitmap(bitmap);
            } else {
                setBitmap(bitmap);
            }
        } else {
            showPlaceholder();
        }
        // Runs in every case, including when the desaturation or opacity work is still in
        // progress.
        hideLoadingState();
    }

    /**
     * Sets the URI of the image that should be loaded into this view. The image is
     * loaded once the view has been laid out.
     *
     * @param imageURI The URI of the image.
     */
    @Override
    public void setImageURI(Uri imageURI)
    {
        if (!isInEditMode())
        {
            // The loading state is shown first, so the sibling stays visible until setImageBitmap
            // or the null-URI branch hides it.
            showLoadingState();
            imageUri = imageURI;
            boolean isLayoutReady = (getWidth() > 0 && getHeight() > 0);
            if (isLayoutReady)
            {
                // Padding is subtracted so the requested size matches the content area, the same
                // way loadWhenLaidOut measures it.
                int width = getWidth() - getPaddingLeft() - getPaddingRight();
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                loadImage(width, height);
            } else
            {
                loadWhenLaidOut();
            }
        }
    }

    public void setPlaceholderResource(int drawableResId)
    {
        // Sets the resource directly, without the tint and padding that showPlaceholder applies.
        setImageResource(drawableResId);
        hideLoadingState();
    }

    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);
        // The loading-state helpers call this, so with syncParentVisibility the whole parent hides
        // while an image loads.
        if (syncParentVisibility)
        {
            ((View) getParent()).setVisibility(visibility);
        }
    }

    public CachedUrlImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(attrs);
    }
}

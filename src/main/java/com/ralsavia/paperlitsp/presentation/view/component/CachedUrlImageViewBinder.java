/*
 * Static setters for a CachedUrlImageView: setImageCallback stores its BitmapLoader in
 * imageLoader, and setImageLoader stores its ColorApplier in themeRegistry.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.config2.ColorApplier;
import app.image.BitmapLoader;

public final class CachedUrlImageViewBinder { public static void setImageCallback(final CachedUrlImageView receiver, final BitmapLoader imageCallback) { receiver.imageLoader = imageCallback; } public static void setImageLoader(final CachedUrlImageView receiver, final ColorApplier imageLoader) { receiver.themeRegistry = imageLoader; }}

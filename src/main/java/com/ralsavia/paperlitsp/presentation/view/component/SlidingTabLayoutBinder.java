/*
 * Static setters for a SlidingTabLayout: the DrawableLoader goes to drawableLoader, the
 * ColorApplier to viewRegistry and the ItemStyleProvider to styleProvider. Each is a plain
 * assignment.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.config2.ColorApplier;
import app.loader.DrawableLoader;
import app.nav.ItemStyleProvider;

public final class SlidingTabLayoutBinder { public static void setDrawableLoader(final SlidingTabLayout receiver, final DrawableLoader drawableLoader) { receiver.drawableLoader = drawableLoader; } public static void setColorApplier(final SlidingTabLayout receiver, final ColorApplier colorApplier) { receiver.viewRegistry = colorApplier; } public static void setItemStyleProvider(final SlidingTabLayout receiver, final ItemStyleProvider itemStyleProvider) { receiver.styleProvider = itemStyleProvider; }}

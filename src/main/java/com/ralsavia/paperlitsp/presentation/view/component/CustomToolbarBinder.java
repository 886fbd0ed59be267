/*
 * Static setters that store six collaborators in fields of a CustomToolbar: image and logo
 * loaders, settings, a toolbar observer, a theme registry and a menu helper.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.config.PageViewer;
import app.config2.AppConfiguration;
import app.config2.ColorApplier;
import app.loader.DrawableLoader;
import app.image.BitmapLoader;
import app.nav.ItemStyleProvider;

/**
 * Each method is a single assignment with no null check, so calling one again replaces the earlier
 * value.
 */
public final class CustomToolbarBinder { public static void setImageLoader(final CustomToolbar receiver, final BitmapLoader imageLoader) { receiver.imageLoader = imageLoader; } public static void setSettings(final CustomToolbar receiver, final AppConfiguration settings) { receiver.settings = settings; } public static void setToolbarObserver(final CustomToolbar receiver, final PageViewer toolbarObserver) { receiver.toolbarObserver = toolbarObserver; } public static void setLogoLoader(final CustomToolbar receiver, final DrawableLoader logoLoader) { receiver.logoLoader = logoLoader; } public static void setThemeRegistry(final CustomToolbar receiver, final ColorApplier themeRegistry) { receiver.themeRegistry = themeRegistry; } public static void setMenuHelper(final CustomToolbar receiver, final ItemStyleProvider menuHelper) { receiver.menuHelper = menuHelper; }}

/*
 * Static setter that stores an AppConfiguration in AbstractLogoImageView's public logoLoader
 * field.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.config2.AppConfiguration;

public final class LogoViewBinder { public static void setLogoLoader(final AbstractLogoImageView receiver, final AppConfiguration logoLoader) { receiver.logoLoader = logoLoader; }}

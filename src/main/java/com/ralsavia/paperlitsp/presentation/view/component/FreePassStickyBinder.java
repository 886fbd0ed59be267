/*
 * Static setter that stores an AppConfiguration in a FreePassSticky's configuration field.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.config2.AppConfiguration;

public final class FreePassStickyBinder { public static void setConfiguration(final FreePassSticky receiver, final AppConfiguration configuration) { receiver.configuration = configuration; }}

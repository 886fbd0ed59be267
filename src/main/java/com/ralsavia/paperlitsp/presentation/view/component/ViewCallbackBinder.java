/*
 * Static setter that stores a NativeHomeNavigator in a LastIssuesAdapter's navigator field.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.links.NativeHomeNavigator;

public final class ViewCallbackBinder { public static void setNavigator(final LastIssuesAdapter receiver, final NativeHomeNavigator viewCallback) { receiver.navigator = viewCallback; }}

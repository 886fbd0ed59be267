/*
 * Static setter that stores an AuthInfo in a CachedApiUrlImageView's tokenProvider field.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.model.AuthInfo;

public final class CachedApiUrlImageViewBinder { public static void setTokenProvider(final CachedApiUrlImageView receiver, final AuthInfo tokenProvider) { receiver.tokenProvider = tokenProvider; }}

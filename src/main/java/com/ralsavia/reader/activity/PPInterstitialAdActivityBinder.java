/*
 * Lets callers in any package set PPInterstitialAdActivity's package-private drawableLoader field.
 */
package com.ralsavia.reader.activity;

import app.loader.DrawableLoader;

public final class PPInterstitialAdActivityBinder {

	public static void setAdHandler(PPInterstitialAdActivity activity, DrawableLoader drawableLoader) {
		activity.drawableLoader = drawableLoader;
	}

}

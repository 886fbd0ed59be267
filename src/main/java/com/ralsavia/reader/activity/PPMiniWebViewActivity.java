/*
 * Shows HeaderWebActivity content as a centred panel that loads local files, with no header,
 * navigation, logo or close button. The content area behind the panel is filled with the
 * configured darkening colour.
 */
package com.ralsavia.reader.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.config.AppConfiguration;

import app.reader5.HeaderWebActivity;

public class PPMiniWebViewActivity extends HeaderWebActivity {
	/**
	 * These flags are set in the constructor, so they are in place before onCreate runs.
	 */
	public PPMiniWebViewActivity() {
		showHeader = false;
		showNavigation = false;
		showLogo = false;
		showCloseButton = false;
		useLocalFiles = true;
	}

	@Override protected WindowManager.LayoutParams applyTopGravity(WindowManager.LayoutParams layoutParams) {
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		return layoutParams;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(0, 0);

		int darkeningColor = AppConfiguration.getInstance().getColorWithDefault(
				"ui-panels-darkening-layer", Color.parseColor("#80000000"));
		View root = getWindow().getDecorView();
		View wrapper = root.findViewById(android.R.id.content);
		wrapper.setBackgroundColor(darkeningColor);
	}
}

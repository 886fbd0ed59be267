/*
 * Decides when a full-screen interstitial ad is due and displays it. The first time tryShowAd
 * finds an ad URL in the app configuration, it reads the URL's refresh, width, height and
 * closebutton query parameters into static fields shared by every later call. lastShownTime then
 * limits how often ads appear. When an ad is due and fits the screen, a background thread checks
 * that the URL is reachable and then starts this activity with the size and close-button extras.
 * onCreate reads those extras, and showAd sizes the ad view, wires up closing and hands the URL to
 * PPAdView.
 */
package com.ralsavia.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import app.reader4.ReaderApplication;

import app.di.scoped.Preconditions;

import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.Injector;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.view.PPAdView;

import app.config.AppConfiguration;

import app.loader.DrawableLoader;

import com.ralsavia.android.weinmagazinde.R;


public class PPInterstitialAdActivity extends FragmentActivity {
	DrawableLoader drawableLoader;

	/**
	 * Static state shared by all tryShowAd calls; it is set on the first successful configuration
	 * read and never reset here.
	 */
	private static boolean initialized;
	private static long lastShownTime;
	private static long refreshInterval;
	private static String adUrl;
	private static int adWidth;
	private static int adHeight;
	private static boolean showCloseButton;

	/**
	 * Sizes the ad wrapper to width x height in dp; with a close button, the wrapper is aligned
	 * right with 25 dp margins on the top and both sides.
	 */
	private void showAd(final String originalUrl, final int width, final int height) {
		Log.d("MagReader", "PPInterstitialAdActivity.onCreate - " + originalUrl + ", " + width + "x" + height);
		View adWrapper = findViewById(R.id.adWrapper);
		Preconditions.checkNotNull(adWrapper);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.adProgress);
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ReaderApplication.dpToPx(width), ReaderApplication.dpToPx(height));

		final View appWrapper = findViewById(R.id.adAppWrapper);
		final View.OnClickListener closeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};

		final ImageView closeImage;

		if (showCloseButton) {
			BitmapDrawable close = drawableLoader.loadIcon("ui-browser-headerless-close-icon", -1);

			if (close != null) {
				final int margin = ReaderApplication.dpToPx(25);
				params.gravity = Gravity.RIGHT;
				params.setMargins(margin, margin, margin, 0);
				closeImage = (ImageView) findViewById(R.id.adCloseButton);
				closeImage.setImageDrawable(close);
				// The click listeners are attached through post, so they take effect only after
				// the main thread's current message has been handled.
				appWrapper.post(new Runnable() {
					@Override public void run() {
						closeImage.setOnClickListener(closeListener);
					}});
			} else {
				closeImage = null;
			}
		} else {
			closeImage = null;
		}

		adWrapper.setLayoutParams(params);
		final View backgroundShadow = findViewById(R.id.adBackgroundShadow);
		// Tapping the shadow around the ad closes it, just as the close button does.
		backgroundShadow.post(new Runnable() { @Override public void run() {
			backgroundShadow.setOnClickListener(closeListener);
		}});

		((PPAdView) findViewById(R.id.adView))
				.setupInterstitial(originalUrl, width, height, progressBar, closeImage);
	}

	/**
	 * Returns true when an ad launch was started, not when the ad is visible: the reachability
	 * check runs later on a background thread and may still not open it. allowMultiple skips the
	 * refresh interval check.
	 */
	public static boolean tryShowAd(final Context context, boolean allowMultiple) {
		Preconditions.checkNotNull(context);

		ReaderApplication app = ReaderApplication.getApp();
		if (!app.isConnected()) {
			return false;
		}

		// initialize if necessary
		if (!initialized) {
			// do we have an ad?
			final AppConfiguration appConfiguration = AppConfiguration.getInstance();
			Preconditions.checkNotNull(appConfiguration);
			adUrl = appConfiguration.getConfiguration("advertising-interstitial-url");
			if (adUrl == null) {
				return false;
			}
			// Because the time is set at first initialisation, without allowMultiple the first ad
			// waits one full refresh interval.
			lastShownTime = System.currentTimeMillis();
			// refresh is in seconds, e.g. refresh=60 gives 60000 ms.
			refreshInterval =
					Integer.parseInt(FileUtils.getQueryParameter(adUrl, "refresh")) * 1000;
			adWidth =
					Integer.parseInt(FileUtils.getQueryParameter(adUrl, "width"));
			adHeight =
					Integer.parseInt(FileUtils.getQueryParameter(adUrl, "height"));
			String showClose = FileUtils.getQueryParameter(adUrl, "closebutton");
			// The close button is shown unless closebutton is "false", in any letter case.
			showCloseButton = !(showClose != null && showClose.equalsIgnoreCase("false"));
			initialized = true;
		}

		if (adUrl == null || adWidth < 1 || adHeight < 1) {
			return false;
		}
		if (!allowMultiple) {
			// Example: with an ad shown at time t and refresh=60, any call up to t+60000 ms
			// returns false.
			if (System.currentTimeMillis() <= lastShownTime + refreshInterval) {
				return false;
			}
		}

		// show ad
		final String resolvedUrl = ParamsReplacer.replaceIn(adUrl);
		DisplayMetrics displayMetrics = app.getDisplayMetrics2();
		// An ad larger than the screen in pixels is skipped, and the time is recorded so the next
		// attempt waits a full interval.
		if (ReaderApplication.dpToPx(adWidth) > displayMetrics.widthPixels ||
				ReaderApplication.dpToPx(adHeight) > displayMetrics.heightPixels) {
			lastShownTime = System.currentTimeMillis();
			return false;
		}

		// check the url before opening the ad
		new Thread() { @Override public void run() {
			// Connectivity and the URL are checked again off the main thread; startActivity is
			// posted back to the main thread.
			if (ReaderApplication.getApp().isConnected() &&
					FileUtils.isUrlReachable(resolvedUrl)) {
				ReaderApplication.postToMainThread(new Runnable() { @Override public void run() {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resolvedUrl),
							context, PPInterstitialAdActivity.class);
					intent.putExtra("width", adWidth);
					intent.putExtra("height", adHeight);
					intent.putExtra("buttonclose", showCloseButton);
					context.startActivity(intent);
				}});
			}
		}}.start();
		// Recorded straight away, before the background check finishes.
		lastShownTime = System.currentTimeMillis();
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(0, 0);

		Injector.registerInterstitialAdActivity(this);
		setContentView(R.layout.activityInterstitialAd);

		Intent intent = getIntent();
		String originalUrl = intent.getDataString();
		// Missing extras default to 300 x 250.
		int width = intent.getIntExtra("width", 300);
		int height = intent.getIntExtra("height", 250);

		Preconditions.requireNotNull("PPInterstitialAdActivity.onCreate - intent must contain url", originalUrl);
		Preconditions.checkArgument("PPInterstitialAdActivity.onCreate - intent must contain 'width' extra", width > 0);
		Preconditions.checkArgument("PPInterstitialAdActivity.onCreate - intent must contain 'height' extra", height > 0);

		showAd(originalUrl, width, height);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ReaderApplication.onActivityPaused(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ReaderApplication.onActivityResumed(this);
	}
}

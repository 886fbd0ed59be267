/*
 * Shows an advertisement page in a WebView inside a LinearLayout container and keeps cycling it:
 * hide, blank, reload, show. setupAd, directly or through setupBanner and setupInterstitial,
 * builds the web view, sizes this view, stores the refresh and permanence seconds and schedules
 * the first loadAd. loadAd waits the given delay, then animates a visible ad out, or hands the
 * rebuilt url to RefreshThread when the view is gone. RefreshThread posts the page load to the
 * main thread when the device is connected and the url is valid, otherwise it schedules another
 * loadAd. show and onAdFailed both schedule the next loadAd after refreshSecs, which keeps the
 * cycle going.
 */
package com.ralsavia.reader.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.di.scoped.Preconditions;

import app.config.AppConfiguration;

import com.ralsavia.android.weinmagazinde.R;
import app.reader4.ReaderApplication;
import app.text.StringUtils;
import app.view.IssuePresenter;

import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.util.Injector;
import com.ralsavia.reader.util.ParamsReplacer;

import app.viewer.AdWebViewClient;

/**
 * Advertising view.
 * 
 */
public class PPAdView extends FrameLayout {
	
	/**
	 * Receives notices keyed by type and adUrl: showAlert when the ad is shown, showSnackbar on
	 * failure and showToast on detach.
	 */
	IssuePresenter adTracker;
	
	/**
	 * Template url, rebuilt through ParamsReplacer on every load; setupAd sets it to null when it
	 * gets no url.
	 */
	private String adUrl;
	private String type;
	int refreshSecs;
	ProgressBar progressBar;
	ImageView imageView;

	WebView webView;
	
	/**
	 * Holds the secondsOfPermanence given to setupAd, not its delaySecs argument; it is the wait
	 * after the out-animation before the hidden ad reloads, so setupBanner's 0 means an immediate
	 * reload.
	 */
	private int delaySecs;
	/**
	 * setupBanner replaces both animations with the banner ones, but only after setupAd has
	 * already run its first loadAd.
	 */
	private int inAnimRes = R.anim.adIn;
	private int outAnimRes = R.anim.adOut;
	
	/**
	 * Set by show so that onWindowVisibilityChanged reports again only after a real display.
	 */
	private boolean shown = false;
	
	public PPAdView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		Injector.registerAdView(this);		
	}
	
	public PPAdView(Context context) {
		super(context);
		Injector.registerAdView(this);		
	}

	/**
	 * Loads the advertising after the given delay in seconds. A visible advertising is hidden
	 * first, a hidden one is refreshed in background.
	 * 
	 * @param delaySecs delay in seconds before loading
	 */
	final void loadAd(int delaySecs) {
		// setupAd leaves webView null for a null url, so loadAd must not be reached in that case.
		Preconditions.checkNotNull(webView);
		
		PPAdView adView = this;
		if (delaySecs > 0) {
			// A positive delay re-enters with 0 on this view's handler, for example 5 seconds
			// becomes a 5000 ms post.
			postDelayed(new Runnable() {
						@Override
						public void run() {
							loadAd(0);
						}
					}, delaySecs * 1000);
		} else {
			// Any visible or invisible ad is animated out first; the listener then hides it,
			// blanks the page and recurses with the permanence delay, which reaches the load
			// branch below because the view is GONE by then.
			if (this.getVisibility() != View.GONE) {
				Animation animation = AnimationUtils.loadAnimation(getContext(), outAnimRes);
				Preconditions.checkNotNull(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {}
							
							@Override
							public void onAnimationRepeat(Animation animation) {}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								setVisibility(View.GONE);
								webView.loadUrl("about:blank");
								loadAd(adView.delaySecs);
							}
				});
				startAnimation(animation);
			} else {
				// A null url ends the cycle, since nothing else reschedules loadAd from here.
				final String url = ParamsReplacer.replaceIn(adUrl);	
				if (url != null) {					
					// RefreshThread checks connectivity and the url off the main thread; on
					// failure, and on a NullPointerException in RefreshRunnable, it calls
					// loadAd(refreshSecs) again.
					Thread refreshThread = new RefreshThread(adView, url, this);
					refreshThread.start();
				}
			}
			
		}
	}
	
	/**
	 * Tracks a failure loading the advertising and schedules a new load.
	 */
	public void onAdFailed(int errorCode, String description, String failingUrl) {
		adTracker.showSnackbar(type, adUrl);
		// The next attempt comes after refreshSecs, the same wait as after a successful show.
		loadAd(refreshSecs);
	}
	public void show(final String content){
		Animation animation = AnimationUtils.loadAnimation(getContext(), inAnimRes);
		Preconditions.checkNotNull(animation);
		startAnimation(animation);
		setVisibility(View.VISIBLE);
		try{
			// When the context is not an Activity the cast throws, and the empty catch skips the
			// indicator.
			final View indicatorLayout = ((Activity) getContext()).findViewById(R.id.indicatorLayout);
			if(indicatorLayout!=null)
				indicatorLayout.setVisibility(View.VISIBLE);
		}catch(Exception e){
			
		}
		// Only setupInterstitial sets progressBar and imageView, so a banner skips both.
		if(progressBar!=null)
			progressBar.setVisibility(View.VISIBLE);
		if(imageView!=null)
			imageView.setVisibility(View.VISIBLE);
		adTracker.showAlert(type, adUrl);
		shown = true;
		// Starts the countdown after which the visible ad is animated out and reloaded.
		loadAd(refreshSecs);
	}
	
	public void closeInterstitial() {
		Context ctx = getContext();
		// Any other context is left alone, so this does nothing for a banner placed in an ordinary
		// activity.
		if (ctx instanceof PPInterstitialAdActivity) {
			PPInterstitialAdActivity activity = (PPInterstitialAdActivity)ctx;
			activity.finish();
		}
	}
	
	public String getType(){
		return type;
	}
	/**
	 * Setup the web view showing the advertising.
	 * 
	 * @param url Advertising url
	 * @param width Advertising width in dp
	 * @param height Advertising height in dp
	 * @param margin Advertising margins in dp
	 * @param delaySecs Advertising load delay
	 * @param refreshSecs Advertising refresh delay
	 */
	public void setupAd(String url, int width, int height, int margin,
			int delaySecs, int refreshSecs, int secondsOfPermanence, String backgroundColor, int paddingTop) {
		// A type set earlier is kept, as setupInterstitial sets "interstitial" before calling
		// here; otherwise the type becomes "banner".
		type = type!=null?type:"banner";
		
		if (url == null) {
			adUrl = null;
			webView = null;
			return;
		}
		boolean hasBackgroundColor = !StringUtils.isEmpty(backgroundColor);
		
		LinearLayout layoutContainer = new LinearLayout(getContext());
		layoutContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		if(hasBackgroundColor){
			try{
				// Color.parseColor throws IllegalArgumentException on an unknown string; the flag
				// is then cleared so the layout uses the ad size instead of full width.
				layoutContainer.setBackgroundColor(Color.parseColor(backgroundColor));
			}catch (Exception e) {
				e.printStackTrace();
				hasBackgroundColor = false;
			}
		}
		
		layoutContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		// A new container is added on every call, while the web view is created and placed only
		// while webView is null.
		addView(layoutContainer);
		
			if (webView == null) {	
				webView = new PPWebView(getContext());
				webView.setBackgroundColor(Color.BLACK);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				    webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				}
				
				LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.0F);
				webViewParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
				
				webView.setLayoutParams(webViewParams);
				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setSupportZoom(false);
				// 1024 * 1024 * 20 bytes gives a 20 MB application cache, kept in the
				// application's cache directory.
				webSettings.setAppCacheMaxSize(1024 * 1024 * 20); // 20MB
				webSettings.setAppCachePath(ReaderApplication.getApp().getApplicationContext().getCacheDir().getAbsolutePath());
				Preconditions.checkNotNull(webView);
				layoutContainer.addView(webView);
			}		
		AppConfiguration config = AppConfiguration.getInstance();
		Preconditions.checkNotNull(config);
		adUrl = url;
		this.refreshSecs = refreshSecs;
		// The delaySecs argument is used only for the first loadAd at the end.
		this.delaySecs = secondsOfPermanence;
		width = ReaderApplication.dpToPx(width);		
		height = ReaderApplication.dpToPx(height);
		margin = ReaderApplication.dpToPx(margin);
		paddingTop = ReaderApplication.dpToPx(paddingTop);

		// This needs RelativeLayout params already on the view; otherwise the cast or the field
		// writes throw.
		RelativeLayout.LayoutParams lp =(RelativeLayout.LayoutParams) this.getLayoutParams();
		// With a background color the view spans the full width, its height grows by paddingTop
		// and the top margin is kept. For example, 50 dp and 10 dp at density 2 give 120 px
		// instead of 100 px.
		lp.width = hasBackgroundColor?LayoutParams.MATCH_PARENT:width;
		lp.height = hasBackgroundColor?height+paddingTop:height;
		lp.topMargin = hasBackgroundColor?lp.topMargin:margin;
		lp.bottomMargin = margin;
		this.setLayoutParams(lp);

		// The web view itself is always the ad size in pixels, centered in the container.
		webView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		
		// hide the web view scroll bars
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new AdWebViewClient(this));
		
		loadAd(delaySecs);
		
		Log.d("Magstand", "PPAdView.setupAd" + " - " + adUrl + ", "+ width
				+ "x" + height + ", " + margin + " margin, " + refreshSecs + " refresh secs");
	}
	
	/**
	 * Setup a banner
	 * 
	 * @param url Banner url
	 * @param width Banner width in dp
	 * @param height Banner height in dp
	 */
	public void setupBanner(String url, int width, int height) {		
		// Margin 0, no first delay, a 300 second refresh, no permanence, no background color and
		// no padding.
		setupAd(url, width, height, 0, 0, 300, 0, "", 0);
		inAnimRes = R.anim.bannerIn;
		outAnimRes = R.anim.bannerOut;
	}
	
	public void setupInterstitial(String url, int width, int height, ProgressBar progressBar, ImageView indicatorImage){
		this.progressBar = progressBar;
		this.imageView = indicatorImage;		
		type = "interstitial";
		// Hiding the view first makes the first loadAd take the load branch instead of the
		// out-animation.
		this.setVisibility(View.GONE);
		setupBanner(url, width, height);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// webView is null when setupAd got a null url or was never called.
		if (webView != null) {
			webView.destroy();
		}
		// This runs even when no web view was ever created.
		adTracker.showToast(type, adUrl);
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		
		// Reports again each time the window becomes visible, once the ad has been shown at least
		// once.
		if(shown && (visibility == View.VISIBLE)){
			adTracker.showAlert(type, adUrl);
		}
	}
	
}

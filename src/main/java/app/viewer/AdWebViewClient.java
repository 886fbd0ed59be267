/*
 * Drives an ad WebView for a PPAdView. Each page start arms a 3-second Timer that closes the
 * interstitial unless onPageFinished cancels it first. A finished page, other than about:blank, is
 * shown through the ad view and sets the loading flag. While that flag is set, every later URL
 * load is opened in an external browser and reported to the tracker. Any loaded resource whose
 * decoded URL contains "ppbt=safari" is sent to the external browser at any time. The tracker
 * field must be assigned, through AdViewClientInjector, before either diversion can happen.
 */
package app.viewer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.Checks;
import app.view.IssuePresenter;

import com.ralsavia.reader.util.Injector;
import com.ralsavia.reader.view.PPAdView;

import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

public class AdWebViewClient extends WebViewClient {

  final PPAdView adView;
  IssuePresenter tracker;

  /**
   * False from each onPageStarted until the matching onPageFinished, then true;
   * shouldOverrideUrlLoading diverts navigations only while it is true.
   */
  private boolean loading;
  private String url;
  /**
   * Holds at most one live Timer; each page start cancels and replaces it, so only the latest
   * page's timeout can fire.
   */
  private Timer timer;

  public AdWebViewClient(PPAdView adView) {
    Checks.checkNotNull(adView);
    Injector.registerViewListener(this);
    this.adView = adView;
    clearLoading();
  }

  private void clearLoading() {
    this.loading = false;
  }

  private void markLoading() {
    this.loading = true;
  }

  private boolean isLoading() {
    return this.loading;
  }

  @Override
  public void onLoadResource(WebView view, String requestUrl) {
    String decodedUrl;
    try {
      // The single-argument decode uses the platform default charset; a malformed escape such as a
      // lone "%" throws, and the raw URL is checked instead.
      decodedUrl = URLDecoder.decode(requestUrl);
    } catch (IllegalArgumentException e) {
      decodedUrl = requestUrl;
    }
    // The marker is matched on the decoded form so that an encoded "ppbt%3Dsafari" is caught too,
    // while the intent still gets the raw URL.
    if (decodedUrl.contains("ppbt=safari")) {
      Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl));
      adView.getContext().startActivity(browserIntent);
      view.stopLoading();
      tracker.showError(url, requestUrl);
    }
    // The default handling still runs after a diversion, as the WebView has only been told to stop
    // loading.
    super.onLoadResource(view, requestUrl);
  }

  @Override
  public void onPageFinished(WebView view, String requestUrl) {
    // The page finished, so the pending 3-second close is no longer needed.
    if (timer != null) {
      timer.cancel();
    }

    // A blank page neither reaches the ad view nor skips the flag update below.
    if (!"about:blank".equalsIgnoreCase(requestUrl)) {
      super.onPageFinished(view, requestUrl);
      adView.show(requestUrl);
    }
    markLoading();
  }

  @Override
  public void onPageStarted(WebView view, String requestUrl, Bitmap favicon) {
    // Cleared so that redirects during this load stay inside the WebView.
    clearLoading();
    super.onPageStarted(view, requestUrl, favicon);
    Log.d("Kiosk", "PPAdViewClient.onPageStarted - start loading url: " + requestUrl);
    // Runs on the Timer's own background thread, not the UI thread, 3000 ms after scheduling
    // unless cancelled first.
    TimerTask timeoutTask = new TimerTask() {
      @Override
      public void run() {
        Log.d("Kiosk", "PPAdViewClient - loading timeout occurs: " + requestUrl);
        adView.closeInterstitial();
      }
    };

    // Timer.cancel discards the previous page's scheduled task and ends its thread.
    if (timer != null) {
      timer.cancel();
    }
    timer = new Timer();
    timer.schedule(timeoutTask, 3000);
  }


  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    adView.onAdFailed(errorCode, description, failingUrl);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Returning true stops the WebView from loading the URL itself.
    if (isLoading()) {
      Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      adView.getContext().startActivity(browserIntent);
      view.stopLoading();
      tracker.showError(adView.getType(), url);
      return true;
    }

    return super.shouldOverrideUrlLoading(view, url);
  }
}

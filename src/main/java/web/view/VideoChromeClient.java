/*
 * WebChromeClient that plays web video full screen. onShowCustomView puts the page's custom view
 * into a separate container, hides the web view and action bar, and on phones lets the sensor
 * choose the orientation. onHideCustomView reverses this and returns to portrait. One custom view
 * is shown at a time, tracked by customView, and when the focused child is a VideoView, completing
 * playback hides the view again. Console messages and JS prompts are logged under the tag.
 */
package web.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;

import app.log.Logger;
import app.reader4.ReaderApplication;
import com.ralsavia.reader.util.FileUtils;

public class VideoChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener {

    private final WebView webView;
    private final String tag;
    /**
     * Null unless the four-argument constructor is used. onShowCustomView returns early without
     * it, so the other constructors show no full-screen video.
     */
    private FrameLayout container;
    private View customView;
    private CustomViewCallback customViewCallback;
    private ActionBar actionBar;

    public boolean isCustomViewShowing() {
        return customView != null;
    }

    /**
     * Returns true only when a custom view was showing and has now been hidden.
     */
    public boolean exitCustomView() {
        if (isCustomViewShowing()) {
            onHideCustomView();
            return true;
        } else {
            return false;
        }
    }

    public VideoChromeClient(Context ctx, WebView view) {
        // The tag becomes the web view's toString.
        this(view, view.toString());
    }

    @Override
    public View getVideoLoadingProgressView() {
        FrameLayout videoLoadingProgress =  new FrameLayout(webView.getContext());
        videoLoadingProgress.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return videoLoadingProgress;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.stop();
        onHideCustomView();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        Logger.debug("PPChromeClient.onConsoleMessage [ConsoleMessage " + tag + "] -- "
                + cm.message() + " -- From line "
                + cm.lineNumber() + " of "
                + cm.sourceId() + "\n  _"
        );

        // Returning true marks the message as handled.
        return true;
    }

    @Override
    public void onHideCustomView() {
        if ((customView == null) || (container == null)) {
            return;
        }

        customView.setVisibility(View.GONE);
        container.removeView(customView);
        container.setVisibility(View.GONE);
        // The callback saved by onShowCustomView is told before the web view is shown again.
        // customView is cleared last, so isCustomViewShowing stays true until the teardown is
        // done.
        customViewCallback.onCustomViewHidden();

        webView.setVisibility(View.VISIBLE);

        // On phones the next step casts the web view's context to Activity, so it must be one.
        if(actionBar != null) actionBar.show();

        // restore portrait orientation for handsets
        if (FileUtils.getDisplayType(webView.getContext()) == ReaderApplication.DisplayType.DISPLAY_PHONE) {
            ((Activity)webView.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        customView = null;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Logger.debug("PPChromeClient.onJsPrompt - " + view.getOriginalUrl() + " -- " + message + "\n _");
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second show while one is open is ignored, and its callback is not stored.
        if (customView != null) {
            return;
        }

        if (container == null){
            return;
        }

        customViewCallback = callback;

        container.addView(view);
        customView = view;

        webView.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        container.bringToFront();

        if(actionBar != null) actionBar.hide();

        // Only a VideoView that is the focused child of a ViewGroup gets the completion listener.
        // Other custom views stay until onHideCustomView is called.
        if (view instanceof ViewGroup) {
            View focusedChild = ((ViewGroup) view).getFocusedChild();
            if (focusedChild instanceof VideoView) {
                ((VideoView) focusedChild).setOnCompletionListener(this);
            }
        }

        // let the sensor choose the orientation for handsets
        if (FileUtils.getDisplayType(webView.getContext()) == ReaderApplication.DisplayType.DISPLAY_PHONE) {
            ((Activity)webView.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    public VideoChromeClient(WebView webView, String tag) {
        this.webView = webView;
        this.tag = tag;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        Logger.debug("PPChromeClient.onConsoleMessage [m,ln,sid " + tag + "] -- "
                + message + " -- From line "
                + lineNumber + " of "
                + sourceID + "\n  _"
        );
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    public VideoChromeClient(WebView webView, FrameLayout container, ActionBar actionBar, String tag) {
        this(webView, tag);
        this.container = container;
        this.actionBar = actionBar;
    }

}

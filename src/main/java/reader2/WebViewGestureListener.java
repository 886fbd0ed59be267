/*
 * Claims every down event, and reports a single tap as consumed only when the WebView's latest hit
 * test lands on a link or a linked image.
 */
package reader2;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public class WebViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	private WebView webView;
	public String tag;
	public WebViewGestureListener(WebView webView) {
		this.webView = webView;
		this.tag = webView.getClass().getSimpleName();
	}

	protected boolean isLinkTouch() {
		 // getHitTestResult reflects the most recent touch. A null result falls into the
		 // NullPointerException catch and counts as no link.
		 WebView.HitTestResult result = webView.getHitTestResult();
		try {
			Log.d(tag, "hit extra: "  +  result.getExtra());
			int type = result.getType();
			if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
				Log.d(tag, "link touch!");
				return true;
			}
		} catch (NullPointerException e) {
		}
		 return false;
	}


	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return isLinkTouch();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true on down lets GestureDetector go on to deliver later events such as
		// onSingleTapUp.
		return true;
	}
}

// Stand-in for an outside link-movement library (not served): see the class comment below.
package linkmovement;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Stand-in for the outside link-movement library the app names under "linkmovement" (not served):
 * a LinkMovementMethod that hands taps and long presses on URL spans to listeners; a span that no
 * listener handles is opened the default way.
 */
public class LinkClickMovementMethod extends LinkMovementMethod {

    public interface OnLinkClickListener {
        boolean onClick(TextView textView, String url);
    }

    public interface OnLinkLongClickListener {
        boolean onLongClick(TextView textView, String url);
    }

    private OnLinkClickListener clickListener;
    private OnLinkLongClickListener longClickListener;
    private long downTime;

    public static LinkClickMovementMethod newInstance() {
        return new LinkClickMovementMethod();
    }

    public LinkClickMovementMethod setOnLinkClickListener(OnLinkClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public LinkClickMovementMethod setOnLinkLongClickListener(OnLinkLongClickListener listener) {
        this.longClickListener = listener;
        return this;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = event.getEventTime();
        } else if (action == MotionEvent.ACTION_UP) {
            URLSpan span = findUrlSpan(widget, buffer, event);
            if (span != null) {
                boolean longPress = event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout();
                if (longPress && longClickListener != null && longClickListener.onLongClick(widget, span.getURL())) {
                    return true;
                }
                if (!longPress && clickListener != null && clickListener.onClick(widget, span.getURL())) {
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private URLSpan findUrlSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        for (ClickableSpan span : spans) {
            if (span instanceof URLSpan) {
                return (URLSpan) span;
            }
        }
        return null;
    }
}

/*
 * Pages a BannerPager automatically. A ScrollTask posted on this handler every 5000 ms runs a 300
 * ms animation from 0 to the pager width, feeds each frame's change into a fake drag, then reposts
 * itself. Any touch action other than ACTION_UP stops the cycle, and ACTION_UP schedules it again.
 * stopAutoScroll ends a running fake drag, drops pending runs and cancels the current animator.
 */
package banner.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

public class AutoScrollHandler extends Handler {

    private final ScrollTask scrollTask = new ScrollTask();

    private final BannerPager pager;

    /**
     * Starts as an empty animator so stopAutoScroll can cancel it before any scroll has run.
     * animateScroll replaces it on each run, so cancel always reaches the latest one.
     */
    private ValueAnimator animator = new ValueAnimator();

    public AutoScrollHandler(BannerPager pager) {
        this.pager = pager;
    }

    private void animateScroll(final boolean isLtr) {
        animator = ValueAnimator.ofInt(0, pager.getWidth());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                /* Do Nothing */
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                if (pager.isFakeDragging()) pager.endFakeDrag();
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                if (pager.isFakeDragging()) pager.endFakeDrag();
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
                /* Do Nothing */
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int lastValue = 0;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int nextX = (int) animation.getAnimatedValue();
                // Animated values are cumulative, so only the change since the last frame is
                // dragged. For example, values 120 then 300 give deltas 120 and 180, which become
                // fakeDragBy(-120) and fakeDragBy(-180) when isLtr is true.
                int delta = nextX - lastValue;
                lastValue = nextX;
                if (pager.isFakeDragging()) {
                    pager.fakeDragBy(delta * (isLtr ? -1 : 1));
                }
            }
        });
        animator.setDuration(300);
        // The drag must begin before the animator starts, because update frames only drag while
        // isFakeDragging is true.
        pager.beginFakeDrag();
        animator.start();
    }

    public void handleTouch(MotionEvent event) {
        // ACTION_CANCEL also lands here, so a cancelled gesture stops scrolling without restarting
        // it.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            stopAutoScroll();
        } else {
            startAutoScroll();
        }
    }

    public void startAutoScroll(){
        postDelayed(scrollTask, 5000L);
    }

    public void stopAutoScroll() {
        if (pager.isFakeDragging()){
            pager.endFakeDrag();
        }
        removeCallbacks(scrollTask);
        animator.cancel();
    }

    public class ScrollTask implements Runnable {
        @Override
        public void run() {
            animateScroll(true);
            postDelayed(this, 5000L);
        }
    }
}

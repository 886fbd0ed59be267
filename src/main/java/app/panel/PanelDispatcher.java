/*
 * Every task, including the pause and resume hooks, is posted to a main-looper Handler, so it runs
 * only after the current main-thread work finishes.
 */
package app.panel;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import events.PanelLifecycle;

/**
 * Runs a panel's work on the main thread and passes its lifecycle events on to it: "pause" makes
 * the panel notifyPaused, "resume" notifyResumed.
 */
public class PanelDispatcher implements Executor {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BasePanelFragment panel;

    public PanelDispatcher(BasePanelFragment panel) {
        this.panel = panel;
    }

    @Override
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }

    public void sendEvent(String name) {
        // The name is turned into a PanelLifecycle event; anything other than PAUSE or RESUME
        // posts nothing.
        PanelLifecycle.Event event = PanelLifecycle.Event.fromName(name);
        if (event == PanelLifecycle.Event.PAUSE) {
            execute(panel::notifyPaused);
        } else if (event == PanelLifecycle.Event.RESUME) {
            execute(panel::notifyResumed);
        }
    }
}

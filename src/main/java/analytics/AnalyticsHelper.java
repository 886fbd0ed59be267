/*
 * Passes screen names on to the application's trackScreen and drops any name equal to the last one
 * passed. A screen shown repeatedly is therefore counted once, until a different screen or clear
 * comes between.
 */
package analytics;

import app.reader4.ReaderApplication;

/**
 * Reports the screens shown inside the home screen, each once while it stays the current one.
 */
public class AnalyticsHelper {

    /** Takes the names of the screens shown. */
    public interface TrackingListener {
        void trackScreen(String screen);
    }

    private String currentScreen;

    public void track(String screen) {
        if (screen == null || screen.equals(currentScreen)) {
            return;
        }
        currentScreen = screen;
        ReaderApplication.getApp().trackScreen(screen);
    }

    /** Forgets the current screen, so the next one is reported even if it is the same. */
    public void clear() {
        currentScreen = null;
    }
}

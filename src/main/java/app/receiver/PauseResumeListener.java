/*
 * Callbacks for being told of resume and pause.
 */
package app.receiver;

public interface PauseResumeListener {
    void onResume();
    void onPause();
}

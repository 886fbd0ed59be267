/*
 * Lazily builds one PostExecutionThread that all callers share. It is a Handler on the main looper
 * whose post method serves as the implementation, so each task handed to it runs later on the main
 * thread. The synchronized getter keeps two threads from each creating a handler.
 */
package app.mainthread;

import android.os.Handler;
import android.os.Looper;

import app.executor.PostExecutionThread;

/**
 * Hands out the PostExecutionThread that posts onto the Android main looper.
 */
public final class MainThreadFactory {

    private static PostExecutionThread instance;

    private MainThreadFactory() {
    }

    public static synchronized PostExecutionThread getInstance() {
        if (instance == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            instance = handler::post;
        }
        return instance;
    }
}

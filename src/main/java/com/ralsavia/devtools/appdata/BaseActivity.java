/*
 * Deletes every entry in the app's data directory except the one named lib, then shows a toast and
 * closes the task's activities. delete recurses depth-first, emptying a directory before removing
 * it, because a directory with children cannot be deleted. A single failed delete is ignored, and
 * the rest go on.
 */
package com.ralsavia.devtools.appdata;

import android.app.Activity;
import android.widget.Toast;

import java.io.File;

/**
 * Clears the app's own data (preferences, files, caches, databases) for a developer, then closes
 * the screen that asked for it.
 */
public final class BaseActivity {

    private BaseActivity() {
    }

    public static void setup(Activity activity) {
        File dataDir = new File(activity.getApplicationInfo().dataDir);
        File[] children = dataDir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!child.getName().equals("lib")) {
                    delete(child);
                }
            }
        }
        // The application context is used because the activity finishes right after.
        Toast.makeText(activity.getApplicationContext(), "App data cleared", Toast.LENGTH_LONG).show();
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity.
        activity.finishAffinity();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}

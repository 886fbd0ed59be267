/*
 * Assigns the package-private ImageCache field of an IssueUpdateChecker from outside that class.
 */
package app.bootstrap;

import app.cache.ImageCache;

public final class UpdateCheckerInjector {
    public static void setCallback(IssueUpdateChecker updateChecker, ImageCache callback) {
        updateChecker.callback = callback;
    }

}

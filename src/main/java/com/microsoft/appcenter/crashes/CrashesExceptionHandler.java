package com.microsoft.appcenter.crashes;

import com.microsoft.appcenter.utils.ShutdownHelper;

/**
 * Handler for uncaught exception.
 */
class CrashesExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Previous handler to forward exceptions to.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    /**
     * When set before install, the previous default handler is dropped, so crashes are saved but
     * not passed on.
     */
    private boolean disabled = false;

    /**
     * Installs this handler as the default one, keeping the previous handler unless disabled.
     */
    void install() {
        if (!disabled) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        else {
            previousHandler = null;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Restores the previous handler as the default one.
     */
    void uninstall() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {

        /* Process event. */
        Crashes.getInstance().saveUncaughtException(thread, exception);

        /* Forward to previous handler. */
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, exception);
        }
        else {
            // With no previous handler to forward to, this report is the only action taken after
            // the crash is saved.
            ShutdownHelper.shutdown(10);
        }
    }
}

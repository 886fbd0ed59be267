/*
 * Static setters for an ExecuteActionCommand. The two setTracker overloads differ by parameter
 * type: one assigns the AuthSession to api, the other the ThreadExecutor to threadExecutor.
 * setStore assigns configuration.
 */
package app.deeplink2;

import app.config2.AppConfiguration;
import app.remote.AuthSession;
import app.executor.ThreadExecutor;

public final class CommandInjector26 {
    public static void setTracker(ExecuteActionCommand target,  AuthSession obj) {
        target.api = obj;
    }

    public static void setStore(ExecuteActionCommand target,  AppConfiguration obj) {
        target.configuration = obj;
    }

    public static void setTracker(ExecuteActionCommand target,  ThreadExecutor obj) {
        target.threadExecutor = obj;
    }
}

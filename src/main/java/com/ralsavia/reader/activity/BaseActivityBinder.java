/*
 * Lets callers in any package bind BaseActivity's package-private session field.
 */
package com.ralsavia.reader.activity;

import app.config.PageViewer;

public final class BaseActivityBinder {

    public static void setSession(BaseActivity activity, PageViewer session) {
        activity.appSession = session;
    }
}

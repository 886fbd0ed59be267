/*
 * Builds the resume service with Robolectric from the tapped notification's intent and runs one
 * start command while no activity is open. The test then checks the activity the app is asked to
 * start: the app's panel activity, with the launcher category and the from-notification flag set.
 */
package com.ralsavia.reader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.ralsavia.paperlitsp.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.reader4.ReaderApplication;

/** Tapping the app's own notification while no screen is open starts the app from its launcher. */
public class ResumeFromNotificationTest extends AppTest {

    @Test
    public void startsTheAppWhenNoScreenIsOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent tapped = new Intent(app, PPResumeAppFromNotificationService.class);

        // startCommand(0, 1) passes no flags and start id 1, the service's first start.
        Robolectric.buildService(PPResumeAppFromNotificationService.class, tapped).create().startCommand(0, 1);

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ReaderApplication.getPanelActivityClass().getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("PPApplication.launchAppFromNotification", false));
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}

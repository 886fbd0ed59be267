/*
 * Checks that a plain launch arrives at the home activity and that the server then receives at
 * least one store-transactions record.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.ralsavia.paperlitsp.AppTest;

import org.junit.Test;

/** The splash loads the configuration, uploads pending store transactions and goes home. */
public class SplashTest extends AppTest {

    @Test
    public void loadsConfigurationAndGoesHome() throws Exception {
        Activity home = launch(null);

        assertEquals(PPNativeHomeActivity.class, home.getClass());
        // The upload can finish after the home opens, so the test waits up to 10 s for it.
        follow(home, a -> !server.getRecords("store-transactions").isEmpty(), 10000);
        assertFalse(server.getRecords("store-transactions").isEmpty());
    }
}

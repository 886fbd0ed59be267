package com.ralsavia.reader.activity;

import app.navigation.FullScreenNavigationHelper;

public class ReaderActivity extends BaseActivity {

	@Override
	void initDelegate() {
        // The delegate gets the tertiary color from the session, so appSession must already be set
        // at this point.
        activityDelegate = new FullScreenNavigationHelper(this, preferences);
       	activityDelegate.setUp(backgroundColor, sidebarColor, resolveDefaultColor(), getTertiaryColor(), backgroundImageUri, screenDensity);
	}

}

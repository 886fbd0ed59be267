/*
 * Full-screen reader activity whose collaborator fields are filled in from outside. Its
 * initDelegate builds a FullScreenNavigationHelper and passes it the colours, background image and
 * density that BaseActivity.onCreate loads just before.
 */
package com.ralsavia.reader.activity;

import com.ralsavia.reader.util.IssueController;

import app.account.AccountManager;
import app.config2.AppConfiguration;
import app.executor.MainExecutor;
import app.issue.cache.IssueFetcher;
import app.model.AppAccountList;
import app.navigation.FullScreenNavigationHelper;
import app.navigation.IssueListener;
import app.navigation.Navigator;
import app.receiver.DownloadStateUpdater;
import app.remote.AuthSession;
import app.view.IssuePresenter;

public class ReaderActivity extends BaseActivity {

	// Set by ReaderInjector (HpubComponent).
	DownloadStateUpdater service;
	IssueFetcher settings;
	IssueController cache;
	AppAccountList bookmarkHandler;
	IssueListener navigator;
	AppConfiguration config;
	IssuePresenter tracker;
	Navigator actionHandler;
	MainExecutor featureHandler;
	protected AuthSession session;
	protected AccountManager accounts;

	@Override
	protected void initDelegate() {
        activityDelegate = new FullScreenNavigationHelper(this, preferences);
       	// resolveDefaultColor and getTertiaryColor both read appSession, so the session must be
       	// bound before onCreate reaches this call.
       	activityDelegate.setUp(backgroundColor, sidebarColor, resolveDefaultColor(), getTertiaryColor(), backgroundImageUri, screenDensity);
	}

	/**
	 * Back command from the page (app.deeplink2.BackNavigationActivity): handled as the back key.
	 */
	public void stopTimer() {
		onBackPressed();
	}

}

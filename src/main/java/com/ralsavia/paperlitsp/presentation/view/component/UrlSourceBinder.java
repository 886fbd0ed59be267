package com.ralsavia.paperlitsp.presentation.view.component;

import app.navigation.IssueListener;
import app.remote.AuthSession;

/**
 * Plain assignments of the fragment's interviewsHelper and navigator fields.
 */
public final class UrlSourceBinder { public static void setInterviewsHelper(final InterviewListFragment receiver, final AuthSession interviewsHelper) { receiver.interviewsHelper = interviewsHelper; } public static void setNavigator(final InterviewListFragment receiver, final IssueListener navigator) { receiver.navigator = navigator; }}

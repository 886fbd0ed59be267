/*
 * Declares the callbacks a reader host implements. They cover issue lifecycle notices (opened,
 * closed, saved, downloaded, read, errors), requests to show messages, progress, sections and
 * dialogs, purchase and subscription reports, analytics tracking, and activity lifecycle hooks.
 * The interface holds no state and fixes no call order, so each implementer decides what every
 * call does.
 */
package reader.callbacks;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;
import java.util.Map;

import app.model.AppAccountList;
import app.model.Product;

public interface ReaderEvents {

	/**
	 * Issue lifecycle callbacks. Several pass a page number alongside the issue and free-form
	 * strings.
	 */
	void onIssueOpened(PPIssue pPIssue, int page);
	void onErrorMessage(String s);
	void onIssueSelected(PPIssue pPIssue);
	void onIssueClosed(PPIssue pPIssue, int page);
	void onIssueSaved(PPIssue pPIssue, int page, String status);
	void onIssueError(PPIssue pPIssue, int page, String s);
	void updateIssueStatus(PPIssue pPIssue, String s, String status);
	void onIssueDownloaded(PPIssue pPIssue, int page);
	void onIssueRead(PPIssue Issue, int page, String s);
	void onPageLoad(String s,String status);
	void closeReader();
	
	/**
	 * UI requests to the host: messages, alerts, progress, section lists, opening an issue at a
	 * page, and dialogs. showDialogFragment takes a FragmentActivity as well as a string.
	 */
	void showMessage(String s, String a);
	void showAlert(String s, String a);
	void showProgress(String s, String a);
	void hideProgress(String  s, String a);
	void showWarning(String s, String a);
	void showError(String s, String a);
	void showSections(List<Product> products);
	void openIssuePage(PPIssue Issue, int page);
	void openIssueAtPage(PPIssue pPIssue, int page);
	void onArticleSelected(String a, String s);
	void showDialogFragment(String s, FragmentActivity context);
	void onDialogResult(String s , String a, int page);
	void onSectionChanged(String s, String status);
	void setLoadingState(boolean state, String s);
	
	/**
	 * Subscription and purchase reporting calls.
	 */
	void logSubscription(String s, String status, String a);
	void handleIssueInfo(AppAccountList ai);
	void onSubscribe(String s, String status, String a, String b);
	void logPurchaseError(String s, String status, String a);
	void trackPurchase(String s,String status, String a,String b, String z);
	void onPurchaseComplete(String issuePp, String a, String b , String z);
	
	void trackLink(String s,String app, String status, String a, String b);
	void onEventWithValue(String s, String status, int a);
	void onEventLogged(String s,String app, String status);
	
	/**
	 * handleEvent is the only member that returns a value, a boolean; every other member is void.
	 */
	boolean handleEvent(String s);
	void trackEventProperties(String s, Map<String, Object> prop);
	void trackEventWithValue(String a, String b, int s);
	void trackEvent(String s, String a);
	
	void trackSearch(String s, String a, String b,String c, String d,String e);
	
	void trackIssueDetails(PPIssue pPIssue, String a, String z,String b);
	void trackIssueOpen(String s, String a, String b,String c, String d,String s1, String a1);
	void trackDownload(String s, String a, String b,String c, String d, String status);
	void trackDownloadError(String s, String a, String b,String c, String d, String status);
	
	/**
	 * Activity lifecycle hooks, each receiving the Activity itself, followed by page-view and
	 * screen tracking.
	 */
	void onActivityPaused(Activity Activity);
	void onActivityResumed(Activity Activity);
	void onActivityStarted(Activity Activity);
	void onActivityCreated(Activity Activity);
	void trackPageView(PPIssue pPIssue, String a, String b,String c, int s);
	void trackScreen(String s, String a);
	
}

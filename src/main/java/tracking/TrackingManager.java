/*
 * Takes reader and presenter callbacks and passes each one to the registered analytics trackers on
 * a single background thread. The constructor hands itself to TrackingHub, then initializes either
 * at once or when a configuration-loaded local broadcast or config callback arrives.
 * Initialization fills the trackers map from settings and flips ready. Until ready is true, most
 * calls are held as Runnables in pendingCommands and hideSnackbar events as PendingEvent objects
 * in pending, and initialization drains both. Each public callback wraps a private send method
 * that loops over trackers.values(). A few callbacks also update the attached IssueView directly
 * on the caller's thread.
 */
package tracking;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.config.AppConfiguration;
import app.config.ConfigListener;

import com.ralsavia.android.weinmagazinde.R;

import analytics.RalsaviaAnalyticsProvider;
import analytics.PrimaryTracker;
import analytics.RemoteTracker;
import analytics.SharedTracker;

import app.log.Logger;

import app.model.AppAccountList;
import app.model.Product;

import parsing.ValueParser;

import app.text.StringUtils;

import app.view.IssuePresenter;
import app.view.IssueView;

import appversion.AppVersionManager;
import appversion.VersionListener;

import reader.callbacks.ReaderEvents;

public class TrackingManager implements ConfigListener, IssuePresenter, VersionListener {

  /**
   * Maps event keys to dotted name templates whose braced parts, such as {bundleId} or {issueId},
   * are placeholders; the double-brace initializer creates an anonymous HashMap subclass and fills
   * it when each TrackingManager is constructed.
   */
  private final Map<String, String> eventTemplates = new HashMap<String, String>() {
    {
      put("edicola_info_open", "app.{bundleId}.{bundleVersion}.edicola.info.open");
      put("edicola_arretrati_open", "app.{bundleId}.{bundleVersion}.edicola.arretrati.{edition}.open");
      put("edicola_archivio_open",
          "app.{bundleId}.{bundleVersion}.edicola.archivio.{edition}.open");
      put("edicola_preferiti_open", "app.{bundleId}.{bundleVersion}.edicola.preferiti.open");
      put("edicola_profile_open", "app.{bundleId}.{bundleVersion}.edicola.profile.open");
      put("edicola_customercare_open", "app.{bundleId}.{bundleVersion}.edicola.customercare.open");
      put("edicola_edizione_open", "app.{bundleId}.{bundleVersion}.edicola.edizione.open");
      put("sfoglio_contenuti_pagina_click",
          "app.{bundleId}.{bundleVersion}.sfoglio.contenuti.{publicationId}.{issueId}.{pageNumber}.pagina.click");
      put("sfoglio_contenuti_section_click",
          "app.{bundleId}.{bundleVersion}.sfoglio.contenuti.{publicationId}.{issueId}.{section}.section.click");
    }
  };

  private Application application;
  /**
   * Registered trackers keyed by their class, so each tracker type appears at most once and a
   * second put for the same class replaces the first; HashMap iteration order is unspecified, so
   * trackers receive a call in no guaranteed order.
   */
  private final Map<Class, ReaderEvents> trackers = new HashMap<Class, ReaderEvents>();
  /**
   * One worker thread runs every deferred send, so tracker calls never overlap; since each command
   * gets the same one second delay, a later post is never due before an earlier one.
   */
  private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
  /**
   * Typed as app.config2.AppConfiguration, unlike the app.config.AppConfiguration singleton used
   * by trackAction and onConfigLoaded; assigned from outside through SettingsAssigner and read by
   * the constructor and the register methods.
   */
  app.config2.AppConfiguration settings;
  /**
   * Set to true in initialize and never reset; it decides whether calls are queued or scheduled,
   * and it keeps initialize from running its body again.
   */
  private boolean ready = false;
  /**
   * Events passed to hideSnackbar before ready, held as name and value pairs and replayed through
   * hideSnackbar by flushPending.
   */
  private final CopyOnWriteArrayList<PendingEvent> pending = new CopyOnWriteArrayList<PendingEvent>();
  /**
   * Holds tracker calls made before initialize runs; they are scheduled once the trackers exist.
   */
  private final List<Runnable> pendingCommands = new ArrayList<Runnable>();
  /**
   * IssueView set through attachView; it may be null, so each use checks it first, and those view
   * updates run on the caller's thread rather than the executor.
   */
  private IssueView reporter;

  public TrackingManager(Application application) {
    this.application = application;
    // Hands this instance to the hub's delegate before settings is read on the next line; in the
    // shown code only SettingsAssigner.assignSettings writes settings, so it has to be set by the
    // time reportEvent returns.
    TrackingHub.reportEvent(this);
    if (!settings.isUpdatesPaused()) {
      // When updates are not paused, initialization waits for the configuration-loaded local
      // broadcast; the receiver stays registered, and any later broadcast reaches initialize,
      // where the ready check makes it a no-op.
      LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
          initialize();
        }
      }, new IntentFilter("SPApplication.configurationLoaded"));
    } else {
      // With updates paused, initialization runs at once, still inside the constructor, so
      // settings must already be usable here.
      initialize();
    }
  }

  private void initialize() {
    // Repeat calls from the broadcast receiver and onConfigLoaded fall through once ready is true.
    if (!ready) {
      // With logging enabled no tracker is registered, yet ready still becomes true below, so
      // queued commands later run against an empty map and send nothing.
      if (!Logger.isEnabled()) {
        // Registration happens before ready is set, so any command scheduled after the flip sees
        // the full tracker map.
        registerGTracker();
        initHooks();
        registerRemoteTracker();
        registerSharedTracker();
        registerPrimaryTracker();

        // Registers this instance for app version callbacks only when trackers were set up.
        AppVersionManager.getInstance().addListener(application, this);
      }
      // Setting ready, scheduling the queue and clearing it share postToExecutor's lock, so a
      // command posted concurrently either joins the list before this loop or finds ready true and
      // schedules itself.
      synchronized (pendingCommands) {
        ready = true;
        for (Runnable command : pendingCommands) {
          // Every queued command gets a fresh one second delay from this moment; with three queued
          // calls, all three become due one second from now and run in their queued order.
          executor.schedule(command, 1000, TimeUnit.MILLISECONDS);
        }
        pendingCommands.clear();
      }
      // Must follow ready = true: flushPending hands each event back to hideSnackbar, which would
      // otherwise put it straight back into pending, and the loop would never end.
      flushPending();
    }
  }

  private void initHooks() {
  }

  // Delivers the events that arrived before initialization.
  private void flushPending() {
    while (pending.isEmpty() == false) {
      // Takes from the head so events replay in arrival order; hideSnackbar now schedules each one
      // through the executor.
      PendingEvent pendingEvent = pending.remove(0);
      hideSnackbar(pendingEvent.getName(), pendingEvent.getValue());
    }
  }

  @Override public void attachListener(final AppAccountList account) {
    postToExecutor(() -> sendHandleIssueInfo(account));

    // Tracking is deferred to the executor, but the reporter's refreshing state is set right away
    // from the account's logged-in flag.
    if (reporter != null) {
      reporter.setRefreshing(account.getAppAccount().isLoggedIn());
    }
  }

  @Override public void trackEvent(final String event, final String action) {
    postToExecutor(() -> sendTrackEvent(event, action));
  }

  /**
   * This reaches each tracker's hideProgress; several callbacks here forward under a different
   * method name, so follow the send method, not the public name, when tracing a call.
   */
  @Override public void showError(final String event, final String action) {
    postToExecutor(() -> sendHideProgress(event, action));
  }

  @Override public void trackEventWithValue(final String event, final String action, final int value) {
    postToExecutor(() -> sendTrackEventWithValue(event, action, value));
  }

  @Override public void trackScreen(final String screen, final String action) {
    postToExecutor(() -> sendTrackScreen(screen, action));
  }

  @Override public void setDownloadState(final boolean finished, final String status) {
    postToExecutor(() -> sendSetLoadingState(finished, status));
  }

  @Override public void openIssue(final PPIssue issue, final int retryCount) {
    postToExecutor(() -> sendOpenIssuePage(issue, retryCount));
  }

  @Override public void shareIssue(final String event, final String instanceId,
      final String platform, final String action, final String status) {
    postToExecutor(() -> sendTrackPurchase(event, instanceId, platform, action, status));
  }

  @Override public void trackAction(final String articleTitle, final String eventName) {
    // Looks up a tracker name in the app.config configuration using articleTitle as the key;
    // nothing happens when the lookup or eventName is null, and otherwise the pair goes through
    // hideSnackbar, so it may be held in pending.
    final String gtracker = AppConfiguration.getInstance()
        .getConfiguration(articleTitle);
    if (gtracker != null && eventName != null) {
      hideSnackbar(gtracker, eventName);
    }
  }

  @Override public void showLinks(final List<Product> pnus) {
    postToExecutor(() -> sendShowSections(pnus));
  }

  @Override public void trackPurchase(final String eventName, final String tapTarget,
      final String eventGroup, final String billingError, final String result,
      final String showValue) {
    postToExecutor(
        () -> sendTrackDownload(eventName, tapTarget, eventGroup, billingError, result, showValue));
  }

  @Override public void showFragment(final String tag, final String screen, FragmentActivity activity) {
    postToExecutor(() -> sendShowDialogFragment(screen, activity));
    // The reporter update happens immediately and only when a view is attached; tag is switched on
    // in routeContentType, so it must not be null while a reporter is set.
    if (reporter != null) {
      routeContentType(tag);
    }
  }

  @Override public void showIssue(final PPIssue issue, final int status) {
    postToExecutor(() -> sendOpenIssueAtPage(issue, status));
  }

  @Override public void showMessage(final String event, final String action) {
    postToExecutor(() -> sendShowMessage(event, action));
  }

  @Override public void bindActivity(final Activity activity) {
    postToExecutor(() -> sendOnActivityResumed(activity));
  }

  @Override public void trackProperties(final String event, final Map<String, Object> props) {
    postToExecutor(() -> sendTrackEventProperties(event, props));
  }

  @Override public void trackError(final String errorType, final String errorLabel, final String errorMessage) {
    postToExecutor(() -> sendLogSubscription(errorType, errorLabel, errorMessage));
  }

  @Override
  public void showNotification(final String category, final String action, final String label) {
    postToExecutor(() -> sendLogPurchaseError(category, action, label));
  }

  @Override
  public void trackPurchaseResult(final String event, final String category, final String label,
      final String detail, final String extra, final String amount) {
    postToExecutor(() -> sendSingleEvent(event, category, label, detail, extra, amount));

    if (reporter != null) {
      reporter.onDownloadFinished();
    }
  }

  @Override public void unbindActivity(final Activity activity) {
    postToExecutor(() -> sendOnActivityCreated(activity));
  }

  @Override public void attachView(IssueView notification) {
    reporter = notification;
  }

  @Override public void showUrl(final String url) {
    String event = FileUtils.getQueryParameter(url, "pptrack");

    // A null parameter still concatenates, giving pptrack=null, which is removed only if that
    // literal text appears in the url.
    String pptrackURL = "pptrack=" + event;
    // Example: for a?x=1&pptrack=foo, if getQueryParameter returns foo, the first replace removes
    // &pptrack=foo and leaves a?x=1; for a?pptrack=foo&x=1 only the second replace matches,
    // leaving a?&x=1.
    final String android = url.replace("&" + pptrackURL, "").replace(pptrackURL, "");

    // The extracted value and the stripped url go to each tracker's showWarning.
    postToExecutor(() -> sendShowWarning(event, android));
  }

  @Override public void trackSubscription(final String errorType, final String errorCode, final String errorMessage,
      final String label, final String value) {
    postToExecutor(() -> sendSubscriptionEvent(errorType, errorCode, errorMessage, label, value));

    if (reporter != null) {
      reporter.onRetry();
    }
  }

  @Override public void openActivity(final Activity activity) {
    postToExecutor(() -> sendOnActivityStarted(activity));
  }

  @Override public void saveIssue(final PPIssue issue, final String error, final String subError,
      final String msg) {
    postToExecutor(() -> sendTrackIssueDetails(issue, error, subError, msg));
  }

  @Override public void showSnackbar(final String event, final String action) {
    postToExecutor(() -> sendOnSectionChanged(event, action));
  }

  @Override public void onFirstInstall(String hint) {
    // The hint is not forwarded; trackers only get closeReader.
    postToExecutor(() -> sendCloseReader());
  }

  // Events are queued until the trackers have been initialized.
  @Override public void hideSnackbar(String event, String action) {
    // Once ready, the event is scheduled and later reaches only trackers whose handleEvent accepts
    // the key.
    if (ready) {
      postToExecutor(() -> sendIfReadable(event, action));
    } else {
      pending.add(new PendingEvent(event, action));
    }
  }

  @Override public void showProgress(final String event, final String action) {
    postToExecutor(() -> sendShowProgress(event, action));
  }

  @Override public void trackPage(final String event, final String action, final int value) {
    postToExecutor(() -> sendOnEventWithValue(event, action, value));
  }

  @Override public void trackProgress(final String event, final String label, final int value) {
    postToExecutor(() -> sendOnDialogResult(event, label, value));
  }

  @Override public void logEvent(final String errorType, final String errorCode, final String errorMessage) {
    postToExecutor(() -> sendOnEventLogged(errorType, errorCode, errorMessage));
  }

  @Override public void refreshIssue(PPIssue issue) {
    // Free issues are skipped entirely: nothing is posted and the reporter is not touched, and
    // issue must be non-null since isFree is called on it. openIssueAt, openIssueWithAction and
    // openIssueWithPage use the same early return.
    if (issue.isFree()) return;
    postToExecutor(() -> sendOnIssueSelected(issue));
    if (reporter != null) {
      reporter.hideLoading();
    }
  }

  @Override public void showAlert(final String event, final String action) {
    postToExecutor(() -> sendShowAlert(event, action));
  }

  @Override public void showToast(final String event, final String action) {
    postToExecutor(() -> sendOnPageLoad(event, action));
  }

  @Override
  public void openIssueAt(final PPIssue issue, final String source, final String levelTitle) {
    if (issue.isFree()) return;
    postToExecutor(() -> sendUpdateIssueStatus(issue, source, levelTitle));
  }

  @Override public void deleteIssue(final PPIssue issue, final int retryCount) {
    postToExecutor(() -> sendOnIssueDownloaded(issue, retryCount));
  }

  @Override public void unlockIssue(final PPIssue issue, final int tokensList) {
    postToExecutor(() -> sendOnIssueClosed(issue, tokensList));
  }

  @Override
  public void trackDownload(final String eventName, final String eventCategory,
      final String eventAction, final String eventLabel, final String eventValue) {
    postToExecutor(() -> sendTrackLink(eventName, eventCategory, eventAction, eventLabel,
        eventValue));
  }

  @Override public void previewIssue(final PPIssue issue, final int len) {
    postToExecutor(() -> sendOnIssueOpened(issue, len));
  }

  @Override public void openIssueWithAction(final PPIssue issue, final int maxRetry, String screenName) {
    if (issue.isFree()) return;
    postToExecutor(() -> sendOnIssueError(issue, maxRetry, screenName));
  }

  @Override public void openIssueWithPage(final PPIssue issue, final int targetId,
      final String filter) {
    if (issue.isFree()) return;
    postToExecutor(() -> sendOnIssueSaved(issue, targetId, filter));
  }

  @Override public void showTitle(String tracker) {
    postToExecutor(() -> sendOnErrorMessage(tracker));
  }

  @Override public void showDialog(final String fragmentKey, final String screenTag) {
    postToExecutor(() -> sendShowError(fragmentKey, screenTag));
  }

  @Override
  public void openIssueAtPosition(final PPIssue issue, final String source, final String section,
      final String title, final int position) {
    postToExecutor(() -> sendTrackPageView(issue, source, section, title, position));
  }

  @Override
  public void trackReading(final String errorType, final String errorCode,
      final String errorMessage, final String screenTitle) {
    postToExecutor(() -> sendOnPurchaseComplete(errorType, errorCode, errorMessage, screenTitle));
  }

  @Override public void openIssueFromSource(final PPIssue issue, final int retryCount, final String fromPage) {
    postToExecutor(() -> sendOnIssueRead(issue, retryCount, fromPage));
  }

  @Override public void trackShare(final String term, final String errorCode, final String errorMessage,
      final String requestedProduct, final String productVersion) {
    postToExecutor(
        () -> sendBundleEvent(term, errorCode, errorMessage, requestedProduct, productVersion));
  }

  @Override public void trackSearch(final String errorType, final String errorCode, final String errorMessage,
      final String value) {
    postToExecutor(() -> sendOnSubscribe(errorType, errorCode, errorMessage, value));
  }

  @Override public void closeActivity(final Activity activity) {
    postToExecutor(() -> sendOnActivityPaused(activity));
  }

  private void routeContentType(String tag) {
    // Only three tags change the reporter's state, and any other tag does nothing; a null tag
    // would throw NullPointerException, since a String switch calls hashCode on it.
    switch (tag) {
      case "channel":
        reporter.showLoading();
        break;
      case "webContent":
        reporter.onDownloadFailed();
        break;
      case "newsstand":
        reporter.onDownloadStarted();
        break;
    }
  }

  @Override public void onVersionChanged(String version) {

  }

  @Override public void onConfigLoaded(AppConfiguration appConfig) {
    // Removes this listener before initializing; initialize's ready check covers the case where
    // the broadcast path already ran it.
    appConfig.removeListener(this);
    initialize();
  }

  // Tracker calls run on a single background thread after a one second delay.
  private void postToExecutor(Runnable command) {
    // Calls made before initialization wait until the trackers have been registered.
    synchronized (pendingCommands) {
      // The check and the add share the lock with initialize's drain, so a command is either in
      // the list before it is drained or sees ready as true; none is dropped in between.
      if (!ready) {
        pendingCommands.add(command);
        return;
      }
    }
    // Scheduling happens outside the lock; each command runs one second later on the single
    // executor thread, and every tracker call happens inside it.
    executor.schedule(command, 1000, TimeUnit.MILLISECONDS);
  }

  private void registerGTracker() {
    // Registered whenever initialize reaches it, with no enabled check; the analytics URL from
    // settings is passed on as given.
    String gtrackerName = settings.getAnalyticsUrl();
    trackers.put(RalsaviaAnalyticsProvider.class, new RalsaviaAnalyticsProvider(gtrackerName, application));
  }

  private void registerRemoteTracker() {
    if (settings.hasAnalyticsEnabled() == false) {
      return;
    }

    String analyticsKey = settings.getAnalyticsKey();
    // Needs analytics enabled and a key with non-space content; for "  abc " the tracker gets abc,
    // while an all-space key registers nothing.
    if (analyticsKey == null || analyticsKey.trim().length() <= 0) {
      return;
    }

    trackers.put(RemoteTracker.class,
        new RemoteTracker(analyticsKey.trim(), application));
  }

  private void registerSharedTracker() {
    // Only whether the string resource is empty matters; its value is not handed to SharedTracker.
    String sharedKey = application.getString(R.string.sharedTrackerKey);
    if (!StringUtils.isEmpty(sharedKey)) {
      trackers.put(SharedTracker.class, new SharedTracker());
    }
  }

  private void registerPrimaryTracker() {
    // Requires the custom flag and both provider and token to be non-empty; if any is missing, no
    // PrimaryTracker is added.
    if (settings.isCustomFlagSet()) {
      String token = settings.getAnalyticsProvider();
      String analyticsToken = settings.getAnalyticsToken();
      if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(analyticsToken)) {
        trackers.put(PrimaryTracker.class, new PrimaryTracker(application, token, analyticsToken));
      }
    }
  }

  /**
   * Every send method follows this shape: it runs on the executor thread and calls one method on
   * each registered tracker, so with an empty map it does nothing, and an exception from one
   * tracker ends the loop for the rest.
   */
  private void sendTrackEvent(String event, String action) {
    for (ReaderEvents listener : trackers.values()) {
      listener.trackEvent(event, action);
    }
  }

  private void sendTrackEventWithValue(String event, String action, int value) {
    for (ReaderEvents listener : trackers.values()) {
      listener.trackEventWithValue(event, action, value);
    }
  }

  private void sendOnSubscribe(String event, String category, String action,
      String label) {
    for (ReaderEvents listener : trackers.values()) {
      listener.onSubscribe(event, category, action, label);
    }
  }

  private void sendCloseReader() {
    for (ReaderEvents listener : trackers.values()) {
      listener.closeReader();
    }
  }

  private void sendTrackScreen(String screen, String action) {
    for (ReaderEvents listener : trackers.values()) {
      listener.trackScreen(screen, action);
    }
  }

  private void sendSetLoadingState(boolean finished, String status) {
    for (ReaderEvents listener : trackers.values()) {
      listener.setLoadingState(finished, status);
    }
  }

  private void sendLogPurchaseError(String category, String action, String label) {
    for (ReaderEvents listener : trackers.values()) {
      listener.logPurchaseError(category, action, label);
    }
  }

  private void sendOpenIssuePage(PPIssue issue, int count) {
    for (ReaderEvents listener : trackers.values()) {
      listener.openIssuePage(issue, count);
    }
  }

  private void sendOnErrorMessage(String message) {
    for (ReaderEvents listener : trackers.values()) {
      listener.onErrorMessage(message);
    }
  }

  private void sendTrackPurchase(String event, String instanceId, String platform,
      String action, String status) {
    for (ReaderEvents listener : trackers.values()) {
      listener.trackPurchase(event, instanceId, platform, action, status);
    }
  }

  private void sendTrackDownload(String eventName, String tapTarget, String eventGroup, String billingError,
      String result, String showValue) {
    for (ReaderEvents listener : trackers.values()) {
      listener.trackDownload(eventName, tapTarget, eventGroup, billingError, result, showValue);
    }
  }

  private void sendOnActivityResumed(Activity activity) {
    for (ReaderEvents listener : trackers.values()) {
      listener.onActivityResumed(activity);
    }
  }

  private void sendOnIssueSelected(PPIssue issue) {
    for (ReaderEvents l : trackers.values()) {
      l.onIssueSelected(issue);
    }
  }

  private void sendShowMessage(String event, String action) {
    for (ReaderEvents l : trackers.values()) {
      l.showMessage(event, action);
    }
  }

  private void sendOnActivityStarted(Activity activity) {
    for (ReaderEvents l : trackers.values()) {
      l.onActivityStarted(activity);
    }
  }

  private void sendOnPageLoad(String slotPosition, String displayPosition) {
    for (ReaderEvents reader : trackers.values()) {
      reader.onPageLoad(slotPosition, displayPosition);
    }
  }

  private void sendSingleEvent(String platform, String errorStatus, String errorCode,
      String errorText, String errorLabel, String localizedMessage) {
    for (ReaderEvents reader : trackers.values()) {
      // Inserts the fixed type single as the third argument and converts the last string with
      // ValueParser.parse before calling trackIssueOpen.
      reader.trackIssueOpen(platform, errorStatus, "single", errorCode, errorText, errorLabel,
          ValueParser.parse(localizedMessage));
    }
  }

  private void sendShowProgress(String name, String value) {
    for (ReaderEvents reader : trackers.values()) {
      reader.showProgress(name, value);
    }
  }

  private void sendOnIssueRead(PPIssue issue, int page, String tracker) {
    for (ReaderEvents reader : trackers.values()) {
      reader.onIssueRead(issue, page, tracker);
    }
  }

  private void sendOnSectionChanged(String slotIndex, String viewName) {
    for (ReaderEvents reader : trackers.values()) {
      reader.onSectionChanged(slotIndex, viewName);
    }
  }

  private void sendShowAlert(String errorCode, String errorLabel) {
    for (ReaderEvents reader : trackers.values()) {
      reader.showAlert(errorCode, errorLabel);
    }
  }

  private void sendOnActivityPaused(Activity activity) {
    for (ReaderEvents reader : trackers.values()) {
      reader.onActivityPaused(activity);
    }
  }

  private void sendTrackEventProperties(String eventName, Map<String, Object> eventProperties) {
    for (ReaderEvents reader : trackers.values()) {
      reader.trackEventProperties(eventName, eventProperties);
    }
  }

  private void sendOnEventWithValue(String slotKey, String slotPosition, int action) {
    for (ReaderEvents reader : trackers.values()) {
      reader.onEventWithValue(slotKey, slotPosition, action);
    }
  }

  private void sendOnDialogResult(String event, String label, int value) {
    for (ReaderEvents reader : trackers.values()) {
      reader.onDialogResult(event, label, value);
    }
  }

  private void sendOnIssueClosed(PPIssue issue, int page) {
    for (ReaderEvents reader : trackers.values()) {
      reader.onIssueClosed(issue, page);
    }
  }

  private void sendShowWarning(String cellContent, String cellId) {
    for (ReaderEvents reader : trackers.values()) {
      reader.showWarning(cellContent, cellId);
    }
  }

  private void sendOnActivityCreated(Activity activity) {
    for (ReaderEvents reader : trackers.values()) {
      reader.onActivityCreated(activity);
    }
  }

  private void sendOpenIssueAtPage(PPIssue issue, int page) {
    for (ReaderEvents reader : trackers.values()) {
      reader.openIssueAtPage(issue, page);
    }
  }

  private void sendShowSections(List<Product> products) {
    for (ReaderEvents reader : trackers.values()) {
      reader.showSections(products);
    }
  }

  private void sendTrackPageView(PPIssue issue, String value, String eventName, String articleTitle,
      int pageIndex) {
    for (ReaderEvents reader : trackers.values()) {
      reader.trackPageView(issue, value, eventName, articleTitle, pageIndex);
    }
  }

  private void sendLogSubscription(String tracker, String screen, String view) {
    for (ReaderEvents reader : trackers.values()) {
      reader.logSubscription(tracker, screen, view);
    }
  }

  private void sendShowError(String name, String value) {
    for (ReaderEvents reader : trackers.values()) {
      reader.showError(name, value);
    }
  }

  private void sendSubscriptionEvent(String trackername, String name, String message,
      String screen, String view) {
    for (ReaderEvents reader : trackers.values()) {
      // Routes to trackDownloadError with subscription inserted as the third argument, so
      // trackSubscription ends here rather than in a subscription-named method.
      reader.trackDownloadError(trackername, name, "subscription", message, screen, view);
    }
  }

  private void sendOnIssueError(PPIssue issue, int index, String type) {
    for (ReaderEvents reader : trackers.values()) {
      reader.onIssueError(issue, index, type);
    }
  }

  private void sendOnIssueOpened(PPIssue issue, int domain) {
    for (ReaderEvents reader : trackers.values()) {
      reader.onIssueOpened(issue, domain);
    }
  }

  private void sendOnPurchaseComplete(String name, String value, String ordinal, String object) {
    for (ReaderEvents reader : trackers.values()) {
      reader.onPurchaseComplete(name, value, ordinal, object);
    }
  }

  private void sendOnIssueDownloaded(PPIssue issue, int number) {
    for (ReaderEvents reader : trackers.values()) {
      reader.onIssueDownloaded(issue, number);
    }
  }

  private void sendHideProgress(String errorCode, String errorNumber) {
    for (ReaderEvents reader : trackers.values()) {
      reader.hideProgress(errorCode, errorNumber);
    }
  }

  // Only trackers that accept the event key receive it.
  private void sendIfReadable(String key, String value) {
    for (ReaderEvents reader : trackers.values()) {
      // handleEvent is asked per tracker, so one event can reach some trackers and skip others.
      if (reader.handleEvent(key)) {
        reader.onArticleSelected(key, value);
      }
    }
  }

  private void sendBundleEvent(String platform, String errorStatus,
      String errorCode, String errorText, String inHouse) {
    for (ReaderEvents reader : trackers.values()) {
      // Calls trackSearch with bundle as the third argument; this is the path that trackShare
      // takes.
      reader.trackSearch(platform, errorStatus, "bundle", errorCode, errorText, inHouse);
    }
  }

  private void sendTrackLink(String errorCode, String status, String msg, String type,
      String ordinal) {
    for (ReaderEvents reader : trackers.values()) {
      reader.trackLink(errorCode, status, msg, type, ordinal);
    }
  }

  private void sendOnEventLogged(String errorType, String errorCode, String errorMessage) {
    for (ReaderEvents reader : trackers.values()) {
      reader.onEventLogged(errorType, errorCode, errorMessage);
    }
  }

  private void sendUpdateIssueStatus(PPIssue issue, String errorCode, String errorMsg) {
    for (ReaderEvents reader : trackers.values()) {
      reader.updateIssueStatus(issue, errorCode, errorMsg);
    }
  }

  private void sendOnIssueSaved(PPIssue issue, int triggerId, String warning) {
    for (ReaderEvents reader : trackers.values()) {
      reader.onIssueSaved(issue, triggerId, warning);
    }
  }

  private void sendHandleIssueInfo(AppAccountList content) {
    for (ReaderEvents reader : trackers.values()) {
      reader.handleIssueInfo(content);
    }
  }

  /**
   * The first argument is the screen from showFragment and the second the activity; the tag is
   * used only locally by routeContentType.
   */
  private void sendShowDialogFragment(String errorType, FragmentActivity errorStatus) {
    for (ReaderEvents reader : trackers.values()) {
      reader.showDialogFragment(errorType, errorStatus);
    }
  }

  private void sendTrackIssueDetails(PPIssue issue, String errorCode, String editHint, String output) {
    for (ReaderEvents reader : trackers.values()) {
      reader.trackIssueDetails(issue, errorCode, editHint, output);
    }
  }
}

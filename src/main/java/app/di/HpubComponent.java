/*
 * Injects dependencies into the HPUB reader pieces: a single-page web client and web view, a modal
 * activity, the reader activity and an issue download fragment. Each public method forwards to a
 * private inject method, which reads CoreComponent getters, null-checks them and passes them to
 * static setter helpers in a fixed order. Three of the targets take the clock getter's value. The
 * reader activity and the issue fragment each get a newly built MainExecutor from provideSpinner.
 * Construction goes through the builder, which needs appComponent before build.
 */
package app.di;

import com.ralsavia.hpubreader.hpub.view.activity.HpubModalActivity;
import com.ralsavia.hpubreader.hpub.view.activity.ModalActivityHelper;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebView;
import com.ralsavia.hpubreader.hpub.view.component.HpubWebViewBinder;

import app.di.scoped.Preconditions;
import app.executor.MainExecutor;
import app.hpub.webclient.HpubSinglePageWebClient;
import app.hpub.webclient.HpubWebClientBinder;
import reader.IssueDownloadFragment;
import reader.IssueFragmentWiring;
import reader2.ReaderWebViewClientSetters;
import com.ralsavia.reader.activity.ReaderActivity;
import com.ralsavia.reader.activity.ReaderInjector;

public final class HpubComponent implements ActivityComponent {
  /**
   * Consulted on every injection; this class keeps no other state.
   */
  private final CoreComponent coreComponent;

  private HpubComponent(CoreComponent coreComponent) {
    this.coreComponent = coreComponent;
  }

  public static HpubComponentBuilder builder() {
    return new HpubComponentBuilder();
  }

  @Override
  public void injectHpubFragment(HpubSinglePageWebClient arg0) {
    injectHpubSinglePageWebClient(arg0);
  }

  @Override
  public void injectModalActivity(HpubModalActivity arg0) {
    injectHpubModalActivity(arg0);
  }

  @Override
  public void injectHpubReader(ReaderActivity arg0) {
    injectReaderActivity(arg0);
  }

  @Override
  public void injectHpubPage(IssueDownloadFragment arg0) {
    injectIssueFragment(arg0);
  }

  @Override
  public void injectWebView(HpubSinglePageWebView arg0) {
    injectHpubSinglePageWebView(arg0);
  }

  private HpubSinglePageWebClient injectHpubSinglePageWebClient(HpubSinglePageWebClient instance) {
    // Client env becomes the URL handler and the clock becomes the resource interceptor via
    // ReaderWebViewClientSetters. Config is then set as analytics by HpubWebClientBinder.
    ReaderWebViewClientSetters.setUrlHandler(instance, Preconditions.checkNotNull(coreComponent.getClientEnv(), "Cannot return null from a non-@Nullable component method"));
    ReaderWebViewClientSetters.setResourceInterceptor(instance, Preconditions.checkNotNull(coreComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    HpubWebClientBinder.setAnalytics(instance, Preconditions.checkNotNull(coreComponent.getConfig(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private HpubModalActivity injectHpubModalActivity(HpubModalActivity instance) {
    // Only the clock is injected, as the modal loader helper.
    ModalActivityHelper.injectModalLoaderHelper(instance, Preconditions.checkNotNull(coreComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The reader activity gets ten core dependencies plus a fresh MainExecutor as its last
   * injection.
   */
  private ReaderActivity injectReaderActivity(ReaderActivity instance) {
    // Core values enter in this order: download manager, prefs store, reader utils, user manager,
    // server env, database, config, client env, analytics and account manager.
    ReaderInjector.injectService(instance, Preconditions.checkNotNull(coreComponent.getDownloadManager(), "Cannot return null from a non-@Nullable component method"));
    ReaderInjector.injectSettings(instance, Preconditions.checkNotNull(coreComponent.getPrefsStore(), "Cannot return null from a non-@Nullable component method"));
    ReaderInjector.injectCache(instance, Preconditions.checkNotNull(coreComponent.getReaderUtils(), "Cannot return null from a non-@Nullable component method"));
    ReaderInjector.injectBookmarkHandler(instance, Preconditions.checkNotNull(coreComponent.getUserManager(), "Cannot return null from a non-@Nullable component method"));
    ReaderInjector.injectNavigator(instance, Preconditions.checkNotNull(coreComponent.getServerEnv(), "Cannot return null from a non-@Nullable component method"));
    ReaderInjector.injectConfig(instance, Preconditions.checkNotNull(coreComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"));
    ReaderInjector.injectTracker(instance, Preconditions.checkNotNull(coreComponent.getConfig(), "Cannot return null from a non-@Nullable component method"));
    ReaderInjector.injectActionHandler(instance, Preconditions.checkNotNull(coreComponent.getClientEnv(), "Cannot return null from a non-@Nullable component method"));
    ReaderInjector.injectSession(instance, Preconditions.checkNotNull(coreComponent.getAnalytics(), "Cannot return null from a non-@Nullable component method"));
    ReaderInjector.injectAccounts(instance, Preconditions.checkNotNull(coreComponent.getAccountManager(), "Cannot return null from a non-@Nullable component method"));
    // The executor is built only here, after all ten core values have been set.
    ReaderInjector.injectFeatureHandler(instance, provideSpinner());
    return instance;
  }

  private MainExecutor provideSpinner() {
    // Builds a new executor per call around the null-checked settings store, so the reader
    // activity and the issue fragment never share one.
    return new MainExecutor(Preconditions.checkNotNull(coreComponent.getSettingsStore(), "Cannot return null from a non-@Nullable component method"));
  }

  private IssueDownloadFragment injectIssueFragment(IssueDownloadFragment instance) {
    // Config is set as the issue presenter before a fresh executor is set as the image loader.
    IssueFragmentWiring.setIssuePresenter(instance, Preconditions.checkNotNull(coreComponent.getConfig(), "Cannot return null from a non-@Nullable component method"));
    IssueFragmentWiring.setImageLoader(instance, provideSpinner());
    return instance;
  }

  private HpubSinglePageWebView injectHpubSinglePageWebView(HpubSinglePageWebView instance) {
    // The same clock value the modal activity receives, here bound through HpubWebViewBinder.
    HpubWebViewBinder.bindModalLoaderHelper(instance, Preconditions.checkNotNull(coreComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class HpubComponentBuilder {
    private CoreComponent coreComponent;

    private HpubComponentBuilder() {}

    public HpubComponentBuilder appComponent(CoreComponent module) {
      // Stores the null-checked core; calling again replaces it, and build reads whatever was set
      // last.
      this.coreComponent = Preconditions.checkNotNull(module);
      return this;
    }

    public ActivityComponent build() {
      // Fails if build is called before appComponent.
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      // Returns a new component as ActivityComponent on every build.
      return new HpubComponent(coreComponent);
    }
  }
}

/*
 * Injects dependencies into the folio reader's activity, fragment, settings, overlay data, two
 * overlays, hotspot view and action data, reading every value from one CoreComponent. Each public
 * inject method forwards to a private one that calls static injector or binder helpers in a fixed
 * order. Four targets also receive a MainExecutor from provideSpinner, which builds a new one per
 * call from the core's settings store, so those objects never share an executor. The component is
 * created through its builder once appComponent has supplied the core.
 */
package app.di;

import app.action.ActionBinder;
import app.action.ActionData;
import com.ralsavia.folioreader.BaseOverlayData;
import com.ralsavia.folioreader.FolioActivityInjector;
import com.ralsavia.folioreader.FolioConfigInjector;
import com.ralsavia.folioreader.FolioSettings;
import com.ralsavia.folioreader.FolioSettingsInjector;
import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.folioreader.view.HotspotView;
import com.ralsavia.folioreader.view.LoaderBinder;
import com.ralsavia.folioreader.view.overlays.BaseOverlay;
import com.ralsavia.folioreader.view.overlays.OverlayInjector;
import com.ralsavia.folioreader.view.overlays.WebOverlayView;
import app.di.scoped.Preconditions;
import app.executor.MainExecutor;
import folio.FolioFragment;
import folio.FolioFragmentInjector;
import reader2.ReaderInjector;

public final class FolioComponent implements FragmentComponent {
  /**
   * Read on every injection; nothing obtained from it is cached in this class.
   */
  private final CoreComponent coreComponent;

  private FolioComponent(CoreComponent coreComponent) {
    this.coreComponent = coreComponent;
  }

  public static FolioComponentBuilder builder() {
    return new FolioComponentBuilder();
  }

  @Override
  public void injectFolioHost(ActionData arg0) {
    injectActionData(arg0);
  }

  private ActionData injectActionData(ActionData instance) {
    // ActionData takes two values: the core config through FolioConfigInjector, the same helper
    // used for BaseOverlayData, and a fresh MainExecutor through ActionBinder.
    FolioConfigInjector.injectConfig(instance, Preconditions.checkNotNull(coreComponent.getConfig(), "Cannot return null from a non-@Nullable component method"));
    ActionBinder.bindContext(instance, provideSpinner());
    return instance;
  }

  private MainExecutor provideSpinner() {
    // A new MainExecutor per call, wrapping the settings store after its null check.
    return new MainExecutor(Preconditions.checkNotNull(coreComponent.getSettingsStore(), "Cannot return null from a non-@Nullable component method"));
  }

  @Override
  public void injectFolioFragment(FolioFragment arg0) {
    injectFolioFragmentMembers(arg0);
  }

  @Override
  public void injectFolioDialog(WebOverlayView arg0) {
    injectWebOverlayView(arg0);
  }

  @Override
  public void injectFolioActivity(PPFolioReaderActivity arg0) {
    injectPPFolioReaderActivity(arg0);
  }

  @Override
  public void injectFolioBase(BaseOverlayData arg0) {
    injectBaseOverlayData(arg0);
  }

  @Override
  public void injectFolioOverlay(BaseOverlay arg0) {
    injectBaseOverlay(arg0);
  }

  @Override
  public void injectFolioView(HotspotView arg0) {
    injectHotspotView(arg0);
  }

  @Override
  public void injectFolioSettings(FolioSettings arg0) {
    injectFolioSettingsMembers(arg0);
  }

  private BaseOverlayData injectBaseOverlayData(BaseOverlayData instance) {
    // Only the config is injected here, the same call ActionData receives, without its executor.
    FolioConfigInjector.injectConfig(instance, Preconditions.checkNotNull(coreComponent.getConfig(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private FolioFragment injectFolioFragmentMembers(FolioFragment instance) {
    // The database getter feeds the setter named injectSetPrefsStore.
    FolioFragmentInjector.injectSetPrefsStore(instance, Preconditions.checkNotNull(coreComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private WebOverlayView injectWebOverlayView(WebOverlayView instance) {
    // WebOverlayView and BaseOverlay go through the same two OverlayInjector calls: a new executor
    // as tracker, then config as analytics.
    OverlayInjector.injectTracker(instance, provideSpinner());
    OverlayInjector.injectAnalytics(instance, Preconditions.checkNotNull(coreComponent.getConfig(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private BaseOverlay injectBaseOverlay(BaseOverlay instance) {
    // Same steps as the WebOverlayView injection, again with its own executor.
    OverlayInjector.injectTracker(instance, provideSpinner());
    OverlayInjector.injectAnalytics(instance, Preconditions.checkNotNull(coreComponent.getConfig(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private HotspotView injectHotspotView(HotspotView instance) {
    // Binds a fresh executor as the loader; no other values are set.
    LoaderBinder.bindLoader(instance, provideSpinner());
    return instance;
  }

  private PPFolioReaderActivity injectPPFolioReaderActivity(PPFolioReaderActivity instance) {
    // Six ReaderInjector setters come first, fed by user session, reader utils, server env, ads
    // config, client env and config. PdfComponent runs the same six for its activity.
    ReaderInjector.setSettings(instance, Preconditions.checkNotNull(coreComponent.getUserSession(), "Cannot return null from a non-@Nullable component method"));
    ReaderInjector.setPreferences(instance, Preconditions.checkNotNull(coreComponent.getReaderUtils(), "Cannot return null from a non-@Nullable component method"));
    ReaderInjector.setIssueOpener(instance, Preconditions.checkNotNull(coreComponent.getServerEnv(), "Cannot return null from a non-@Nullable component method"));
    ReaderInjector.setToolbarFactory(instance, Preconditions.checkNotNull(coreComponent.getAdsConfig(), "Cannot return null from a non-@Nullable component method"));
    ReaderInjector.setLinkHandler(instance, Preconditions.checkNotNull(coreComponent.getClientEnv(), "Cannot return null from a non-@Nullable component method"));
    ReaderInjector.setContentProvider(instance, Preconditions.checkNotNull(coreComponent.getConfig(), "Cannot return null from a non-@Nullable component method"));
    // The user session is handed over a second time, here through FolioActivityInjector, followed
    // by the folio reader.
    FolioActivityInjector.injectSetSession(instance, Preconditions.checkNotNull(coreComponent.getUserSession(), "Cannot return null from a non-@Nullable component method"));
    FolioActivityInjector.injectSetFolioReader(instance, Preconditions.checkNotNull(coreComponent.getFolioReader(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private FolioSettings injectFolioSettingsMembers(FolioSettings instance) {
    // The prefs store getter feeds injectDatabase.
    FolioSettingsInjector.injectDatabase(instance, Preconditions.checkNotNull(coreComponent.getPrefsStore(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class FolioComponentBuilder {
    private CoreComponent coreComponent;

    private FolioComponentBuilder() {}

    public FolioComponentBuilder appComponent(CoreComponent module) {
      // Null-checked before being stored; a later call overwrites the earlier core.
      this.coreComponent = Preconditions.checkNotNull(module);
      return this;
    }

    public FragmentComponent build() {
      // Fails if build is called before appComponent.
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      // Each build returns a new component typed as FragmentComponent, sharing the builder's core.
      return new FolioComponent(coreComponent);
    }
  }
}

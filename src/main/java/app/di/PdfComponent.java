/*
 * Injects dependencies into the PDF reader activity and view, the article annotations activity and
 * fragment, a note view and a page view. Each of the six public methods delegates to a private
 * inject method. That method reads CoreComponent getters, null-checks each through Preconditions
 * and passes it to a static accessor or injector class. Unlike the HPUB and folio components, it
 * builds no MainExecutor; every value comes straight from the core. The builder must receive the
 * core through appComponent before build.
 */
package app.di;

import annotations.ArticleAnnotationsFragment;
import annotations.ArticleAnnotationsFragmentBinder;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.PPReaderView;
import com.ralsavia.reader.pdf.PdfReaderActivityAccessors;
import com.ralsavia.reader.pdf.PdfReaderViewAccessors;
import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivity;
import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivityAccessors;
import app.di.scoped.Preconditions;
import notes.NoteView;
import notes.NoteViewInjector;
import pageview.PageView;
import pageview.PageViewInjector;
import reader2.ReaderInjector;

public final class PdfComponent implements DialogComponent {
  /**
   * Read on every injection; the component keeps no copies of what it returns.
   */
  private final CoreComponent coreComponent;

  private PdfComponent(CoreComponent coreComponent) {
    this.coreComponent = coreComponent;
  }

  public static PdfComponentBuilder builder() {
    return new PdfComponentBuilder();
  }

  @Override
  public void injectAnnotationsActivity(ArticleAnnotationsActivity arg0) {
    injectArticleAnnotationsActivity(arg0);
  }

  @Override
  public void injectPdfView(PPReaderView arg0) {
    injectPPReaderView(arg0);
  }

  @Override
  public void injectNoteView(NoteView arg0) {
    injectNoteViewMembers(arg0);
  }

  @Override
  public void injectPdfActivity(PPPdfReaderActivity arg0) {
    injectPPPdfReaderActivity(arg0);
  }

  @Override
  public void injectSearchView(PageView arg0) {
    // injectSearchView takes a PageView and injectBookmarkView takes an
    // ArticleAnnotationsFragment, so follow the parameter type, not the method name, when tracing
    // a call.
    injectPageView(arg0);
  }

  @Override
  public void injectBookmarkView(ArticleAnnotationsFragment arg0) {
    injectArticleAnnotationsFragment(arg0);
  }

  private NoteView injectNoteViewMembers(NoteView instance) {
    // Client env then config are set on the note view by NoteViewInjector.
    NoteViewInjector.injectClientEnv(instance, Preconditions.checkNotNull(coreComponent.getClientEnv(), "Cannot return null from a non-@Nullable component method"));
    NoteViewInjector.injectConfig(instance, Preconditions.checkNotNull(coreComponent.getConfig(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private PageView injectPageView(PageView instance) {
    // Loader and database; this is the only place in this component that uses the loader getter.
    PageViewInjector.injectLoader(instance, Preconditions.checkNotNull(coreComponent.getLoader(), "Cannot return null from a non-@Nullable component method"));
    PageViewInjector.injectDatabase(instance, Preconditions.checkNotNull(coreComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ArticleAnnotationsFragment injectArticleAnnotationsFragment(ArticleAnnotationsFragment instance) {
    // Config alone, as the annotations manager; the annotations activity also receives the config
    // getter for its manager.
    ArticleAnnotationsFragmentBinder.injectAnnotationsManager(instance, Preconditions.checkNotNull(coreComponent.getConfig(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private PPPdfReaderActivity injectPPPdfReaderActivity(PPPdfReaderActivity instance) {
    // The first six setters match those run on the folio reader activity, fed by user session,
    // reader utils, server env, ads config, client env and config.
    ReaderInjector.setSettings(instance, Preconditions.checkNotNull(coreComponent.getUserSession(), "Cannot return null from a non-@Nullable component method"));
    ReaderInjector.setPreferences(instance, Preconditions.checkNotNull(coreComponent.getReaderUtils(), "Cannot return null from a non-@Nullable component method"));
    ReaderInjector.setIssueOpener(instance, Preconditions.checkNotNull(coreComponent.getServerEnv(), "Cannot return null from a non-@Nullable component method"));
    ReaderInjector.setToolbarFactory(instance, Preconditions.checkNotNull(coreComponent.getAdsConfig(), "Cannot return null from a non-@Nullable component method"));
    ReaderInjector.setLinkHandler(instance, Preconditions.checkNotNull(coreComponent.getClientEnv(), "Cannot return null from a non-@Nullable component method"));
    ReaderInjector.setContentProvider(instance, Preconditions.checkNotNull(coreComponent.getConfig(), "Cannot return null from a non-@Nullable component method"));
    // Three PDF-specific values follow: prefs store as primary renderer, ads manager as secondary
    // renderer and data source as text layer.
    PdfReaderActivityAccessors.setPrimaryRenderer(instance, Preconditions.checkNotNull(coreComponent.getPrefsStore(), "Cannot return null from a non-@Nullable component method"));
    PdfReaderActivityAccessors.setSecondaryRenderer(instance, Preconditions.checkNotNull(coreComponent.getAdsManager(), "Cannot return null from a non-@Nullable component method"));
    PdfReaderActivityAccessors.setTextLayer(instance, Preconditions.checkNotNull(coreComponent.getDataSource(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ArticleAnnotationsActivity injectArticleAnnotationsActivity(
      ArticleAnnotationsActivity instance) {
    // Database, config and remote config are set in that order; remote config is read nowhere else
    // in this component.
    ArticleAnnotationsActivityAccessors.setArticleFragment(instance, Preconditions.checkNotNull(coreComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"));
    ArticleAnnotationsActivityAccessors.setAnnotationsManager(instance, Preconditions.checkNotNull(coreComponent.getConfig(), "Cannot return null from a non-@Nullable component method"));
    ArticleAnnotationsActivityAccessors.setArticleReaderSettings(instance, Preconditions.checkNotNull(coreComponent.getRemoteConfig(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private PPReaderView injectPPReaderView(PPReaderView instance) {
    // Client env, config and clock feed the view's theme, controller and settings setters.
    PdfReaderViewAccessors.setViewTheme(instance, Preconditions.checkNotNull(coreComponent.getClientEnv(), "Cannot return null from a non-@Nullable component method"));
    PdfReaderViewAccessors.setViewController(instance, Preconditions.checkNotNull(coreComponent.getConfig(), "Cannot return null from a non-@Nullable component method"));
    PdfReaderViewAccessors.setViewSettings(instance, Preconditions.checkNotNull(coreComponent.getClock(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class PdfComponentBuilder {
    private CoreComponent coreComponent;

    private PdfComponentBuilder() {}

    public PdfComponentBuilder appComponent(CoreComponent module) {
      // Stores the null-checked core; a repeated call replaces the earlier one.
      this.coreComponent = Preconditions.checkNotNull(module);
      return this;
    }

    public DialogComponent build() {
      // Fails if build is called before appComponent.
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      // Each build returns a new component exposed as DialogComponent.
      return new PdfComponent(coreComponent);
    }
  }
}

/*
 * Declares one registration method per reader-side type. An object hands itself to the method that
 * takes its own class, and the implementing graph fills that object's fields. Each method takes
 * one concrete class, so an object can only register through the method whose parameter it
 * matches. The method names do not always follow the parameter types, so a caller picks the method
 * by the parameter type it declares.
 */
package app.inject;

import app.archive2.ArchiveRepository;
import app.config.AppConfiguration;
import app.config.PageViewer.PageListener;
import app.jsbridge.NewsstandWebJsInterface;
import app.pdfcache.PdfCache;
import app.reader5.BaseWebViewActivity;
import app.receiver.PpbtBroadcastReceiver;
import app.task.IssueLoadTask;
import app.viewer.AdWebViewClient;
import app.webpanel.FeaturedArticleWebClient;
import com.ralsavia.reader.activity.BaseActivity;
import com.ralsavia.reader.activity.PPAudioPlayerActivity;
import com.ralsavia.reader.activity.PPGalleryActivity;
import com.ralsavia.reader.activity.PPImageGalleryActivity;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.util.CoverUrlProvider;
import com.ralsavia.reader.view.PPAdView;
import com.ralsavia.reader.view.PPBottomNavigationView;
import com.ralsavia.reader.view.PPWebView;
import web.view.ContentWebViewClient;
import web.view.GapWebViewClient;

/**
 * Fills the fields of the reader-side objects that register with
 * com.ralsavia.reader.util.Injector; the application's injector graph implements it.
 */
public interface InjectorDelegate {
    /**
     * The parameter is the PageListener interface nested in app.config.PageViewer, so any
     * implementation of it can register here.
     */
    void registerPageListener(PageListener target);

    void registerActivityListener(BaseActivity target);

    void registerAudioPlayerActivity(PPAudioPlayerActivity target);

    void registerGalleryActivity(PPGalleryActivity target);

    void registerImageGalleryActivity(PPImageGalleryActivity target);

    void registerInterstitialAdActivity(PPInterstitialAdActivity target);

    void registerFolioVideoPlayerActivity(PPFolioVideoPlayerActivity target);

    void registerCoverUrlProvider(CoverUrlProvider target);

    void registerAdView(PPAdView target);

    void registerBottomNavigationView(PPBottomNavigationView target);

    void registerWebView(PPWebView target);

    void registerDownloadListener(PpbtBroadcastReceiver target);

    void registerContentListener(FeaturedArticleWebClient target);

    void registerNotificationListener(ContentWebViewClient target);

    void registerSyncListener(GapWebViewClient target);

    /**
     * The configuration object itself registers through this method, so its fields are filled the
     * same way as those of views and activities.
     */
    void registerSettings(AppConfiguration target);

    void registerAccountListener(NewsstandWebJsInterface target);

    void registerStoreListener(ArchiveRepository target);

    void registerReaderListener(IssueLoadTask target);

    void registerPaymentListener(BaseWebViewActivity target);

    void registerMediaListener(PdfCache target);

    void registerViewListener(AdWebViewClient target);
}

/*
 * Forwards registration calls to a single static InjectorDelegate, giving activities, views, web
 * clients and other components one static entry point to register themselves. Each register method
 * passes its argument straight to the delegate method of the same name and does nothing else, so
 * the delegate decides what registering means. setDelegate must run before any register call,
 * because until then the delegate is null and each register call throws NullPointerException.
 */
package com.ralsavia.reader.util;

import com.ralsavia.reader.activity.BaseActivity;
import com.ralsavia.reader.activity.PPAudioPlayerActivity;
import com.ralsavia.reader.activity.PPGalleryActivity;
import com.ralsavia.reader.activity.PPImageGalleryActivity;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.view.PPAdView;
import com.ralsavia.reader.view.PPBottomNavigationView;
import com.ralsavia.reader.view.PPWebView;

import app.viewer.AdWebViewClient;
import app.archive2.ArchiveRepository;
import app.config.AppConfiguration;
import app.receiver.PpbtBroadcastReceiver;
import app.inject.InjectorDelegate;
import app.jsbridge.NewsstandWebJsInterface;
import app.config.PageViewer.PageListener;
import app.pdfcache.PdfCache;
import app.reader5.BaseWebViewActivity;
import app.task.IssueLoadTask;
import app.webpanel.FeaturedArticleWebClient;
import web.view.ContentWebViewClient;
import web.view.GapWebViewClient;

public class Injector {

	/**
	 * One static field shared by all register methods. setDelegate overwrites it, so a later call
	 * sends all subsequent registrations to the new delegate.
	 */
	private static InjectorDelegate delegate;

	public static void registerPageListener(PageListener listener) {
		delegate.registerPageListener(listener);
	}

	public static void registerActivityListener(BaseActivity activity) {
		delegate.registerActivityListener(activity);
	}

	public static void registerAudioPlayerActivity(PPAudioPlayerActivity audioPlayerActivity) {
		delegate.registerAudioPlayerActivity(audioPlayerActivity);
	}

	public static void registerGalleryActivity(PPGalleryActivity activity) {
		delegate.registerGalleryActivity(activity);
	}

	public static void registerImageGalleryActivity(PPImageGalleryActivity activity) {
		delegate.registerImageGalleryActivity(activity);
	}

	public static void registerInterstitialAdActivity(PPInterstitialAdActivity activity) {
		delegate.registerInterstitialAdActivity(activity);
	}

	public static void registerFolioVideoPlayerActivity(PPFolioVideoPlayerActivity activity) {
		delegate.registerFolioVideoPlayerActivity(activity);
	}

	/**
	 * CoverUrlProvider calls this from its private constructor, so each newInstance call registers
	 * the new provider here.
	 */
	public static void registerCoverUrlProvider(CoverUrlProvider coverUrlProvider) {
		delegate.registerCoverUrlProvider(coverUrlProvider);
	}

	public static void registerAdView(PPAdView ppAdView) {
		delegate.registerAdView(ppAdView);
	}

	public static void registerBottomNavigationView(PPBottomNavigationView bottomView) {
		delegate.registerBottomNavigationView(bottomView);
	}

	public static void registerWebView(PPWebView ppWebView) {
		delegate.registerWebView(ppWebView);
	}

	/**
	 * Method names describe roles rather than argument types: the download listener is a
	 * PpbtBroadcastReceiver, and registerMediaListener takes a PdfCache.
	 */
	public static void registerDownloadListener(PpbtBroadcastReceiver ppbtBroadcastReceiver) {
		delegate.registerDownloadListener(ppbtBroadcastReceiver);
	}

	public static void registerContentListener(FeaturedArticleWebClient featuredArticleWebClient) {
		delegate.registerContentListener(featuredArticleWebClient);
	}

	public static void registerNotificationListener(ContentWebViewClient cwvc) {
		delegate.registerNotificationListener(cwvc);
	}

	public static void registerSyncListener(GapWebViewClient gapWebViewClient) {
		delegate.registerSyncListener(gapWebViewClient);
	}

	/**
	 * This takes the app.config AppConfiguration, while CoverUrlProvider receives the app.config2
	 * AppConfiguration through CoverUrlProviderBinder.
	 */
	public static void registerSettings(AppConfiguration appConfiguration) {
		delegate.registerSettings(appConfiguration);
	}

	public static void registerAccountListener(NewsstandWebJsInterface newsstandWebJsInterface) {
		delegate.registerAccountListener(newsstandWebJsInterface);
	}

	public static void registerStoreListener(ArchiveRepository archiveRepository) {
		delegate.registerStoreListener(archiveRepository);
	}

	public static void registerReaderListener(IssueLoadTask task) {
		delegate.registerReaderListener(task);
	}

	public static void registerPaymentListener(BaseWebViewActivity baseWebViewActivity) {
		delegate.registerPaymentListener(baseWebViewActivity);
	}

	public static void registerMediaListener(PdfCache pdfCache) {
		delegate.registerMediaListener(pdfCache);
	}

	public static void registerViewListener(AdWebViewClient adWebViewClient) {
		delegate.registerViewListener(adWebViewClient);
	}

	/**
	 * A null argument isn't checked; later register calls would then throw NullPointerException.
	 */
	public static void setDelegate(InjectorDelegate delegate) {
		Injector.delegate = delegate;
	}
}

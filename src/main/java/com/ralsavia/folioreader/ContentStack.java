/*
 * Holds one content stack of a folio. It is built from an XML element: the settings are read
 * first, then the content (table-of-contents URI, regions, assets and top-level overlays).
 * startDownload fetches the stack into a folder under the parent's base path named after the stack
 * id. Progress and completion return through the DownloadListener callbacks, and on success the
 * downloaded Folio.xml goes through the same parseElement path. Status changes and download events
 * reach registered OverlayListeners as event strings, and URLs from the XML are resolved against
 * the issue's base URI or the local stack folder.
 */
package com.ralsavia.folioreader;

import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;

import app.action.ConditionalTransition;
import app.batch.OverlayBatch;
import app.batch.XmlUtils;
import config.DownloadJob;
import app.config.DownloadListener;
import app.config.DownloadTask;
import config.LoadStatus;
import app.config.ResultCallback;
import app.reader4.NullChecker;
import app.reader4.ReaderApplication;
import app.text.StringUtils;
import app.view.IssuePresenter;

import com.ralsavia.folioreader.FolioTypes.Orientation;
import com.ralsavia.folioreader.FolioTypes.ScrollMode;
import com.ralsavia.folioreader.FolioTypes.ZoomMode;
import com.ralsavia.folioreader.view.overlays.TimedCallback;

import overlay.OverlayListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import app.layout.PageItemBase;

import overlay.OverlayData;

import folio.ContentItem;
import stack.StackContainer;
import stack.StackRegistry;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ContentStack extends BaseOverlayData implements StackContainer, DownloadListener {
	/**
	 * Stays null when the content has no assets element; countAssets reads it without a check, so
	 * it expects assets to have been parsed.
	 */
	private List<StackAsset> assets;
	private Uri tocUri;
	/**
	 * Null when the content has no regions element; a later parse without regions keeps the
	 * earlier list.
	 */
	private List<ContentItem> regions;
	private int pageIndex;
	private int subfolioIndex;
	/**
	 * Keeps its earlier value when a parse finds the subfolioSize attribute missing or not
	 * positive.
	 */
	private int subfolioSize;
	private final String sourceUrl;
	/**
	 * Start from the constructor arguments; a downloaded Folio.xml with a targetDimension element
	 * replaces both.
	 */
	private int narrowDimension;
	private int wideDimension;
	private FolioTypes.Orientation orientation;
	private FolioTypes.ScrollMode smoothScrolling;
	private boolean zoomingEnabled;
	/**
	 * Set by startDownload and cleared by onDownloadComplete only when the finishing job is this
	 * same object, so cancelDownload acts on the latest job.
	 */
	private DownloadJob downloadJob;
	private LoadStatus loadStatus;
	/**
	 * Final and copied before each notification, so listeners can add or remove themselves while
	 * being notified.
	 */
	private final List<OverlayListener> listeners;
	private static final ScrollMode DEFAULT_SCROLLING = ScrollMode.NEVER;
	/**
	 * Raw values from onProgress; progressValue is forced to 100 once a download parses
	 * successfully, whatever progressMax holds.
	 */
	private int progressValue;
	private int progressMax;
	private FolioTypes.ZoomMode displayMode;
	/**
	 * Only filled when the content has both an assets and an overlays element, and it holds only
	 * direct children of overlays.
	 */
	private List<OverlayData> overlays;

	/**
	 * Treats null and empty strings as invalid and any other value as valid, so check("") and
	 * check(null) give false and check(0) gives true.
	 */
	private NullChecker nonEmptyCheck;
	IssuePresenter storage;

	public ContentStack(String id, String url, final int narrowDimension, final int wideDimension, final FolioTypes folio, final Element element) {
		super(folio);
		this.pageIndex = 0;
		this.subfolioIndex = 0;
		this.loadStatus = LoadStatus.NEEDSLOADING;
		this.listeners = new ArrayList<OverlayListener>();
		this.displayMode = ZoomMode.None;
		nonEmptyCheck = new NullChecker<Object>() {
			@Override
			public boolean check(Object value) {

				boolean result = true;

				if (value == null) {
					result = false;
				} else if (value instanceof String) {
					String s = (String) value;
					if (StringUtils.isEmpty(s)) {
						result = false;
					}
				}

				return result;
			}
		};
		// Defaults above are set before parsing, so parseElement only overrides what the XML
		// actually provides.
		StackRegistry.register(this);
		this.stackId = id;
		this.sourceUrl = url;
		this.orientation = Orientation.ALWAYS;
		this.narrowDimension = narrowDimension;
		this.wideDimension = wideDimension;
		this.smoothScrolling = ScrollMode.NEVER;
		// Runs last so orientation, scrolling and zoom from the XML replace the ALWAYS and NEVER
		// defaults just assigned.
		parseElement(element);
	}

	private void parseElement(final Element element) {
		// Settings and content read only the given element and its descendants; onDownloadComplete
		// calls this again on the downloaded contentStack element.
		parseSettings(element);
		parseContent(element);
	}

	private void notifyListeners(final String event) {
		// a listener may take itself off or on (the pager binds its stack views again)
		for (OverlayListener l : new ArrayList<OverlayListener>(listeners)) {
			l.onChange(event);
		}
	}

	private void parseAssetsAndOverlays(Element contentElement) {
		// getElementsByTagName searches all descendants, so the first assets element at any depth
		// under content is used.
		final NodeList assetsList = contentElement.getElementsByTagName("assets");
		final Element assetsElement = (Element) assetsList.item(0);

		if (assetsElement != null) {
			this.assets = new ArrayList<StackAsset>();
			final NodeList assetList = assetsElement.getElementsByTagName("asset");
			for (int i = 0; i < assetList.getLength(); i++) {
				final Element assetElement = (Element) assetList.item(i);
				final StackAsset asset = new StackAsset(this, assetElement);
				this.assets.add(asset);
			}

			// Overlays are looked up only inside the assets branch; with assets but no overlays
			// the else branch merely logs.
			Element overlaysElement = (Element) contentElement.getElementsByTagName("overlays").item(0);

			if (overlaysElement != null) {
				this.overlays = new ArrayList<OverlayData>();
				final NodeList overlayList = overlaysElement.getElementsByTagName("overlay");

				for (int i = 0; i < overlayList.getLength(); i++) {
					final Element overlayElement = (Element) overlayList.item(i);
					// only direct children, nested overlays belong to their parent overlay
					if (overlayElement.getParentNode() == overlaysElement) {
						final OverlayData overlay = OverlayData.createOverlay(this, overlayElement);
						// createOverlay can return null for an element it does not build, and such
						// entries are left out.
						if (overlay != null) {
							this.overlays.add(overlay);
						}
					}
				}
			} else {
				Log.d("FolioReader", String.format("ContentStackData - stack %s has no data and a subfolio. Url: %s", this.stackId, this.sourceUrl));

			}
		}
	}

	private void parseSettings(final Element element) {
		// A default of 0 means a missing attribute; for example, a first parse with 3 and a
		// re-parse without the attribute keeps 3.
		int subfolio = XmlUtils.getIntAttribute(element, "subfolioSize", 0);
		if (subfolio > 0) {
			this.subfolioSize = subfolio;
		}
		this.orientation = (Orientation) XmlUtils.getEnumAttribute(element, "orientation", Orientation.ALWAYS, Orientation.class);
		this.smoothScrolling = (ScrollMode) XmlUtils.getEnumAttribute(element, "smoothScrolling", DEFAULT_SCROLLING, ScrollMode.class);
		this.zoomingEnabled = XmlUtils.getBooleanAttribute(element, "enableZooming", false);
	}

	private void parseContent(final Element element) {

		NodeList content = element.getElementsByTagName("content");
		Element contentElement = (Element) content.item(0);

		if (contentElement != null) {
			// The toc value is read only when a previews element exists somewhere under content.
			boolean hasPreviews = !(((Element) contentElement.getElementsByTagName("previews").item(0)) == null);
			if (hasPreviews) {
				final String tocString = XmlUtils.getStringValue(contentElement, "toc", "", true);
				if (!XmlUtils.isBlank(tocString)) {
					// external is false, so a relative toc path resolves to basePath/stackId/toc
					// rather than against the issue URI.
					this.tocUri = this.resolveUri(tocString, false);
				}
			}

			NodeList regionsList = contentElement.getElementsByTagName("regions");
			Element regionsElement = (Element) regionsList.item(0);

			if (regionsElement != null) {
				this.regions = new ArrayList<ContentItem>();

				final NodeList regionList = regionsElement.getElementsByTagName("region");
				// Unlike overlays, region elements are collected at any depth below regions, in
				// document order.
				for (int i = 0; i < regionList.getLength(); i++) {
					final Element regionElement = (Element) regionList.item(i);
					final ContentItem region = new ContentItem(this, regionElement);
					this.regions.add(region);
				}
			}

			parseAssetsAndOverlays(contentElement);
		}
	}

	public List<StackAsset> getAssets() {
		return assets;
	}

	public Uri getTocUri() {
		return tocUri;
	}

	public List<ContentItem> getRegions() {
		return regions;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getDownloadedBytes() {
		return progressValue;
	}

	public int getSubfolioSize() {
		return subfolioSize;
	}

	public int getDownloadTotalBytes() {
		return progressMax;
	}

	/**
	 * Linear search by exact key equality; returns the first match, or null when nothing matches
	 * or overlays were never parsed.
	 */
	public OverlayData findOverlay(final String key) {
		if (overlays != null && overlays.size() > 0) {
			for (OverlayData item : overlays) {
				if (item.getKey().compareTo(key) == 0) {
					return item;
				}
			}
		}
		return null;
	}

	public List<OverlayData> getOverlays() {
		return this.overlays;
	}

	/**
	 * Counts assets whose landscape flag equals the argument; with 5 assets of which 2 are
	 * landscape, true gives 2 and false gives 3.
	 */
	public int countAssets(boolean landscape) {
		int result = 0;
		for (int i = 0; i < assets.size(); i++) {
			PageItemBase asset = assets.get(i);
			if (asset.isLandscape() == landscape) {
				result++;
			}
		}
		return result;
	}

	public ZoomMode getDisplayMode() {
		return this.displayMode;
	}

	public LoadStatus getLoadStatus() {
		return loadStatus;
	}

	/**
	 * Tells whether smooth scrolling is on for the given configuration
	 * orientation.
	 */
	public boolean isOrientationAllowed(int mode) {
		// Any mode other than ORIENTATION_LANDSCAPE, including undefined, counts as portrait; for
		// example, a PORTRAIT setting with a landscape configuration gives false.
		boolean isLandscape = (mode == Configuration.ORIENTATION_LANDSCAPE);
		boolean result = false;
		ScrollMode mm = this.smoothScrolling;
		if (mm == ScrollMode.ALWAYS || (mm == ScrollMode.LANDSCAPE && isLandscape) || (mm == ScrollMode.PORTRAIT && !isLandscape)) {
			result = true;
		}

		return result;
	}

	public boolean isZoomingEnabled() {
		return this.zoomingEnabled;
	}

	public void updateOverlays(final String property, final String key, final String value) {
		// Each overlay's match is applied with this stack and the new value only when the match
		// accepts the property and key pair.
		if (nonEmptyCheck.areAllValid(overlays, property, key, value)) {
			for (OverlayData overlay : overlays) {
				if (nonEmptyCheck.areAllValid(overlay, overlay.getMatch())) {
					ConditionalTransition match = overlay.getMatch();
					if (match.matches(property, key)) {
						match.apply(this, value);
					}
				}
			}
		}

	}

	public void cancelDownload() {
		// Does nothing when no download is in progress.
		if (downloadJob != null) {
			ReaderApplication.getApp().getSettings().cancel(downloadJob);
		}
	}

	public void removeListener(final OverlayListener l) {
		listeners.remove(l);
	}

	public void setSubfolioIndex(int subfolioIndex) {
		this.subfolioIndex = subfolioIndex;
	}

	public void setLoadStatus(LoadStatus status) {
		this.loadStatus = status;
		this.notifyListeners("Status");
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	/**
	 * The overlays are copied into a fresh list before the batch starts, so the batch works on the
	 * overlays present now; with no overlays the callback gets null at once, or nothing happens
	 * when the callback is null.
	 */
	public synchronized void layoutOverlays(double zoom, ResultCallback<Object> callback) {
		if (overlays != null && !overlays.isEmpty()) {
			List<TimedCallback> list = new ArrayList<TimedCallback>(overlays.size());
			list.addAll(overlays);
			OverlayBatch batch = new OverlayBatch(list, zoom, callback);
			batch.start();
		} else if (callback != null) {
			callback.onResult(null);
		}
	}

	public int getWideDimension() {
		return this.wideDimension;
	}

	@Override
	public void onTaskFinished(DownloadTask task) {
		onDownloadComplete((DownloadJob) task);
	}

	public void onDownloadComplete(DownloadJob job) {
		try {
			downloadJob.removeListener(this);

			// On failure the issue is reopened through storage and the status becomes ERROR; the
			// parse block below is then skipped because the exception is set, but listeners still
			// get a download event after it.
			if (job.getException() != null) {
				Log.w("FolioReader", "ContentStackData.DownloadJob_Completed - exception: ", job.getException());
				String version = ReaderApplication.getApp().getAppVersion();
				storage.openIssueAt(this.getParent().getIssue(), job.getIssueId(), version);

				this.setLoadStatus(LoadStatus.ERROR);
				job.getIssueId();
			}

			String stackFilesPath = job.getDestinationPath();
			if (stackFilesPath != null && job.getException() == null) {
				progressValue = 100;
				// Folio.xml is read from the destination folder with a fresh DOM builder; any read
				// or parse failure lands in the catch and sets ERROR.
				File file = new File(stackFilesPath + "/Folio.xml");
				final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				final DocumentBuilder db = dbf.newDocumentBuilder();
				Document folioDoc = db.parse(file);

				// Only the first targetDimension is used; attributes missing from it fall back to
				// the parent's default narrow and wide dimensions.
				Element targetDimensions = (Element) folioDoc.getElementsByTagName("targetDimensions").item(0);
				if (targetDimensions != null) {
					Element targetDimension = (Element) targetDimensions.getElementsByTagName("targetDimension").item(0);
					this.setHasTargetDimension(targetDimension != null);
					if (targetDimension != null) {
						this.narrowDimension = XmlUtils.getIntAttribute(targetDimension, "narrowDimension", getParent().getDefaultNarrowDimension());
						this.wideDimension = XmlUtils.getIntAttribute(targetDimension, "wideDimension", getParent().getDefaultWideDimension());
					}
				}
				Element contentStack = (Element) folioDoc.getElementsByTagName("contentStack").item(0);
				// Re-parsing replaces assets, regions and overlays only when their elements are
				// present; lists for missing elements keep their earlier values.
				parseElement(contentStack);
				// LOADED is set after parsing so listeners receiving "Status" already see the new
				// content.
				setLoadStatus(LoadStatus.LOADED);
				Log.d("FolioReader", String.format("ContentStackData.DownloadJob_Completed - loaded StackData at url '%s' ", this.sourceUrl));
			}

			// A fresh download is reported as "DownloadProgress" and a cached one as
			// "AlreadyDownloaded"; the same event names are also sent after a failed job.
			if (job.isAlreadyDownloaded() == false) {
				notifyListeners("DownloadProgress");
			} else {
				notifyListeners("AlreadyDownloaded");
			}

		} catch (Exception e) {
			Log.w("FolioReader", "ContentStackData.DownloadJob_Completed - exception: ", e);
			this.setLoadStatus(LoadStatus.ERROR);
		}
		// Clears the field only when it still refers to this job, so a newer job started meanwhile
		// is kept.
		if (job == downloadJob) {
			downloadJob = null;
		}
	}

	public int getNarrowDimension() {
		return this.narrowDimension;
	}

	public void addListener(final OverlayListener l) {
		listeners.add(l);
	}

	public void retryIfFailed() {
		// Only the ERROR state restarts; LOADING, LOADED and NEEDSLOADING are left alone.
		if (this.getLoadStatus() == LoadStatus.ERROR) {
			startDownload();
		}
	}

	public void startDownload() {
		try {
			// LOADING is announced before the job starts, so if start throws, listeners see
			// LOADING followed by ERROR.
			this.setLoadStatus(LoadStatus.LOADING);
			// The stack is fetched from sourceUrl relative to the parent's base URI into
			// basePath/stackId, with this object receiving progress and completion.
			downloadJob = ReaderApplication.getApp().getSettings().start(this.getParent().getBaseUri(), Uri.parse(sourceUrl), this.getParent().getBasePath() + "/" + this.stackId, this);

		} catch (Exception e) {
			Log.w("FolioReader", String.format("ContentStackData.DownloadAsync - error while downloading StackData at url'%s', ", this.sourceUrl), e);
			this.setLoadStatus(LoadStatus.ERROR);
		}
	}

	@Override
	public void onProgress(int progress, int finalSize) {
		// Stores the latest raw values and sends the same "DownloadProgress" event that completion
		// sends.
		progressValue = progress;
		progressMax = finalSize;
		notifyListeners("DownloadProgress");
	}

	@Override
	public List<? extends BaseOverlayData> getChildren() {
		return this.overlays;
	}

	/**
	 * A blank url gives "", and a url containing "://" is returned unchanged. An external url is
	 * placed after the base URI with its last segment removed, so base "x/y/issue.xml" and "a.png"
	 * give "x/y/a.png". Other urls go under the local stack folder, for example
	 * basePath/stack1/a.png.
	 */
	public String resolveUrl(String url, boolean external, int subfolio) {
		if (XmlUtils.isBlank(url)) {
			url = "";
		} else {
			url.lastIndexOf("#");
			if (!url.contains("://")) {
				if (external) {
					String issueUrl = this.getParent().getBaseUri().toString();
					if (!XmlUtils.isBlank(issueUrl)) {
						issueUrl = issueUrl.substring(0, issueUrl.lastIndexOf("/"));
					}
					url = issueUrl + "/" + url;
				} else {
					url = String.format("%s/%s/%s", this.getParent().getBasePath(), this.stackId, url);
				}
			}

		}

		return url;
	}

	public Uri resolveUri(final String url, boolean external) {
		return buildUri(url, external, 0);
	}

	public Uri buildUri(final String url, boolean external, int subfolio) {
		// Returns Uri.EMPTY rather than null when the resolved string is empty, which is the case
		// for blank input.
		Uri result = Uri.EMPTY;
		String urlString = resolveUrl(url, external, subfolio);
		if (!StringUtils.isEmpty(urlString)) {
			result = Uri.parse(urlString);
		}
		return result;
	}

	@Override
	public void setZoomMode(ZoomMode displayMode, boolean animate) {
		// Only the mode is stored, and getDisplayMode returns it.
		this.displayMode = displayMode;

	}

}

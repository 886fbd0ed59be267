/*
 * Android activity that shows a PDF issue and ties the issue fetcher, the page container, the
 * reader panel controller, the ad banner and the PDF stream cache to the activity lifecycle.
 * onCreate calls startIssue. startIssue restores or saves the open position in a JSON file and
 * calls setIssue. setIssue either scrolls within the issue already shown or calls loadIssue, whose
 * fetch callback runs onIssueLoaded. Page and thumbnail images come from preview files on disk
 * when they exist; otherwise an asynchronous image-cache download starts, with in-flight keys
 * tracked so each key is requested once at a time. onStop takes down the banner and page rendering
 * and onResume rebuilds them, except when startIssue has just run.
 */
package com.ralsavia.reader.pdf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.PPSection;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.PageChangeListener;

import app.advertising.AdBanner;
import app.advertising.AdBannerFactory;
import app.advertising.NoOpAdBanner;
import app.archive2.ArchiveRepository;
import app.article.ArticleNavigator;
import app.cache.ImageCache;
import app.cache.ImageCallback;
import app.di.scoped.Preconditions;
import app.config.AppConfiguration;
import app.config.Article;
import app.config.CoverLoader;
import app.reader4.PageIndex;
import app.reader4.PageView;
import app.reader4.ReaderApplication;
import app.reader4.ReaderHost;
import app.reader4.ReaderScreen;
import app.loader.DrawableLoader;
import app.issue.cache.IssueFetcher;
import app.log.Logger;
import annotations.Note;
import pageview.ArticleInjector;


import com.ralsavia.android.weinmagazinde.R;
import pageview.ReaderPageView;
import panel.PanelHost;
import app.reader.ReaderPanelController;
import app.config.ReaderSettings;
import app.pdfcache.IssueFiles;
import app.pdfcache.PdfCache;
import app.pdfcache.StreamListener;
import plugins.BaseReaderPlugin;
import plugins.ReaderPlugin;
import reader2.ReaderActivity;
import app.reader3.IssueData;
import app.reader3.ReaderView;
import search.SearchEngine;
import app.text.StringUtils;
import thumbs.PageStripAdapter;
import thumbs.ThumbnailAdapter;
import app.reader5.HeaderPosition;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPPdfReaderActivity extends ReaderActivity implements PanelHost, IssueData, PageChangeListener, StreamListener, ReaderScreen {
	
	/**
	 * Issue currently shown; null until onIssueLoaded assigns it and again after resetPosition or
	 * refreshIssue. Getters such as getIssueId and getIssueUrl return null while it is unset.
	 */
	private PPIssue issue3;
    private PPPart part;
    /**
     * Cleared by loadIssue when the archive's setReadState returns false. Set by onPageScrolled
     * when it receives the page value 100. While it is false and the issue is not read, onResume
     * registers this activity as a stream listener again.
     */
    private boolean rendered;
    /**
     * Created anew by every loadIssue, with this activity as listener so onStreamReady receives
     * the PDF stream. onStop removes the listener, and so does onPageScrolled for page 100.
     */
    private PdfCache sessionTracker;
    /**
     * Cache keys of page images whose download is in flight. A key is removed on success and on
     * failure, so a failed page can be requested again on the next lookup.
     */
    private final List<String> pendingRequests = new ArrayList<String>();
    /**
     * Thumbnail adapter, built lazily by createAdapter and replaced on configuration change and in
     * resetAdapter.
     */
    private BaseAdapter adapter;
    private ReaderView controller;
    private View topControls;
    private View bottomControls;
    private ImageView nextButton;
    private ImageView previousButton;
    private ImageView textExtractionButton;
    private ImageView menuButton;
    /**
     * Configuration whose delivery to the controller threw IllegalStateException;
     * onResumeFragments delivers it and clears this field.
     */
    private Configuration pendingConfiguration;
    IssueFetcher issueLoader;
	DrawableLoader imageLoader;
	CoverLoader noteManager;
    private final AdBannerFactory bannerFactory = new AdBannerFactory();
    /**
     * Starts as a no-op banner, so the pause and destroy calls in onPause, onStop and onResume can
     * run before setupAdvertising has created a real banner.
     */
    private AdBanner adBanner = new NoOpAdBanner();
    /**
     * Set by startIssue so that the next onResume neither recreates the banner nor calls
     * pageContainer.onResume. Both onPause and the end of onResume clear it, so it affects at most
     * one resume.
     */
    private boolean skipResumeReload = false;
    /**
     * Set in onCreate and onResume. onDestroy clears it only while it still points at this
     * instance, so a newer activity that replaced it stays registered.
     */
    private static PPPdfReaderActivity currentInstance;

    /** Set the image and the click listener of a page flip button if its drawable is available */
    private void setupButton(ImageView imageView, String resId, View.OnClickListener l) {
        // The configuration key is looked up with -1 as second argument. When no drawable exists,
        // the view's visibility and listener are left untouched.
        BitmapDrawable drawableFooter = imageLoader.getDrawable(resId, -1);
        if (drawableFooter != null) {
            imageView.setImageDrawable(drawableFooter);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(l);
        }
    }

    /** Set the vertical position of the flip buttons */
    private void positionFlipButton(View view, int orientation) {
        // A value above zero places the buttons at that percentage of the display height. Zero or
        // a negative value nudges the existing margin instead.
        int buttonPosPercent = AppConfiguration.getInstance().getInteger("ui-reader-page-flip-buttons-position");

        if (buttonPosPercent > 0) {
            // The buttons must appear at n percent of the screen from the bottom
            int displayHeight;
            Display display = getWindowManager().getDefaultDisplay();

            // Display.getSize exists from API 13; older releases fall back to the deprecated
            // getHeight.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                display.getSize(size);
                displayHeight = size.y;
            } else {
                displayHeight = display.getHeight();
            }
            int offset = (buttonPosPercent * displayHeight) / 100;
            int barHeight = findViewById(R.id.flipNextButton).getHeight();
            // Example: display height 1000, 30 percent gives offset 300. With a next-button height
            // of 60 and a view height of 100, the margin is 1000 - (100 + 300 - 30) = 630.
            int newBottomMargin = displayHeight - (view.getHeight() + offset - barHeight / 2);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.bottomMargin = newBottomMargin;
            view.setLayoutParams(params);
        } else {
        	// In landscape mode the bottom margin is reduced, otherwise increased
            int marginBottom = ReaderApplication.dpToPx(20);
            // The orientation comes from the current resources, not from the parameter. Because
            // the offset is added to the margin already set, every call (one per configuration
            // change) shifts the margin by another 20 dp.
            int offset = isDoublePage() ? -marginBottom : marginBottom;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.bottomMargin += offset;
            view.setLayoutParams(params);
        }
    }
    
    private int getFlipTargetPage(boolean next) {
        int currentPage = getCurrentPage();
        if (next) {
        	// Steps one page while the container is not scrolling, otherwise two. Near the ends it
        	// steps one: going forward from the second-to-last page, or back from page 2. Example:
        	// 10 pages, scrolling, current 9, next gives 10; current 5 gives 7.
        	currentPage += !pageContainer.isScrolling() || (currentPage == getPageCount() - 1) ? 1 : 2;
        } else {
            currentPage -= !pageContainer.isScrolling() || (currentPage == 2) ? 1 : 2;
        }
        return currentPage;
    }

    private PageView getPageForArticle() {
        int pageNum = getCurrentPage() ;
        // Page numbers are 1-based while getPageView takes a 0-based index. So pageNum - 1 is the
        // current page view, and pageNum is the right-hand page of a double spread.
        if (getIssue().hasItemsForPage(pageNum)) {
            return this.pageContainer.getPageView(pageNum - 1);
        } else if (isDoublePage() && (getPageCount() >= pageNum) &&
        		getIssue().hasItemsForPage(pageNum + 1)) {
        	return this.pageContainer.getPageView(pageNum) ;
        }
        // Null when neither shown page has items; openArticle then does nothing.
        return null ;
    }
    
    private File getPreviewFile(int page) {
        // A File with an empty path is returned when the issue root lookup throws
        // NullPointerException. Callers only test it with exists().
        File ret = new File("");
        try {
            // Builds the issue root plus "thumbs" and a three-digit zero-padded name; page 7
            // becomes ".../thumbs/007.jpg".
            String previewFileLoc = ImageCache.getInstance().getIssueRoot(this.issue3) + "thumbs"
                    + String.format("/%03d.jpg", page);
            ret = new File(previewFileLoc);
        } catch (NullPointerException npe) {
        	Logger.debug(String.format("PPPdfReaderActivity.getPreviewFileForPage - no preview available for page %d", page));
        }
        return ret;
    }
    
    private BaseAdapter buildAdapter(ReaderApplication.DisplayType displayType) {
        int screenHeight = (this.getWindowManager().getDefaultDisplay().getHeight());
        
        // Phones get a ThumbnailAdapter; other display types get a PageStripAdapter sized from the
        // screen height.
        return (displayType == ReaderApplication.DisplayType.DISPLAY_PHONE) ? 
				 new ThumbnailAdapter(this, this) :
             new PageStripAdapter(this, this, screenHeight );
    }


    private Uri requestPageImage(final int page, final int width, final int height) {
        final IssueFiles issueFileHandler = IssueFiles.getInstance();
        final ImageCache imageCache = ImageCache.getInstance();
        // The key includes issue URL, id, code, page and requested size, so each page size is
        // cached and tracked separately.
        final String key = issueFileHandler.buildPageKey(getIssueUrl(), getIssueId(), getIssueCode(), page, width, height, null);
        File cachedPageFile = imageCache.getBitmapFile(key, this.issue3);
        // On a cache miss the method starts at most one download per key and returns null right
        // away. The caller gets a Uri only on a later call, after the file exists.
        if (cachedPageFile == null || !cachedPageFile.exists()) {
            if (!this.pendingRequests.contains(key)) {
                this.pendingRequests.add(key);
                imageCache.loadImageAsync(getIssueUrl(), getIssueId(), getIssueCode(),
        		        page, height, width, new ImageCallback() {
        		                @Override
        		                public void onFileReady(String url, File file) {
        		                	pendingRequests.remove(key);
        		    				// Resetting the controller makes the views ask for page URIs
        		    				// again, and this time the file is found in the cache.
        		    				controller.reset();
        		                }
                		        @Override
                		        public void onDownloadFailed(String url, Exception e) {
                		        	pendingRequests.remove(key);
                		        }
				                }, this.issue3
				                .getPageSizes());

            }
            // Null here means the image is still loading; getPageImageUri2 and the Uri getters
            // pass it on unchanged.
            return null;
        }
        return Uri.fromFile(cachedPageFile);
    }
    
    private Uri getPageImageUri2(int pageNum) {
    	// Get the stored preview
        Uri previewUri = Uri.EMPTY;
        if (this.issue3 != null) {
            PPPage page = this.issue3.getPage(pageNum);
            // Fits the page into a 125 by 166 box; for a 600 by 800 page computeThumbSize returns
            // [125, 166].
            int[] widthHeightInt = computeThumbSize(125, 166, page);
            previewUri = requestPageImage(pageNum, widthHeightInt[1], widthHeightInt[0]);
        }
        return previewUri;
    }
    
    /**
     * Wires the three flip buttons and, when isLandscape is false, the text extraction button. It
     * then positions both control bars once their layout has run.
     */
    private void setupFlipButtons() {
    	// The next button view
        setupButton(this.nextButton, "ui-page-flip-button-next", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
    		flipPage(true);
    	    }
    	});
    	// The previous button view
        setupButton(this.previousButton, "ui-page-flip-button-previous", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
    		flipPage(false);
    	    }
    	});
        setupButton(this.menuButton, "ui-page-flip-button-menu", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	hideToolbar();
            }
        });
    	// The text extraction button
        if (!isLandscape()) {
            // When isLandscape is true this button gets no drawable or listener from here.
            setupButton(this.textExtractionButton, "text_extraction", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openArticle();
                }
            });
        }
        // Position the buttons
        ViewTreeObserver vto = this.topControls.getViewTreeObserver();
        // Heights read in positionFlipButton are only valid after layout. The listener removes
        // itself on its first call, so positioning happens once per setupFlipButtons.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; the older misspelled method
                // serves earlier releases.
                if (Build.VERSION.SDK_INT >= 16) {
                    topControls.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                  } else {
                    topControls.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                  }
                positionFlipButton(topControls, getResources().getConfiguration().orientation);
            }
        });
        vto = this.bottomControls.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                    bottomControls.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    bottomControls.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                positionFlipButton(bottomControls, getResources().getConfiguration().orientation);
            }
        });
    }

    private void applyRects() {
        // Highlight keys are 0-based page numbers as strings and are converted to the issue's
        // 1-based pages with + 1. A non-numeric key throws NumberFormatException out of
        // onIssueLoaded.
        for (Map.Entry<String, ArrayList<Rect>> entry : ReaderApplication.getApp().createAnalytics()
                .getHighlights(this.issue3.getPublicationId(), this.issue3.getGalleryId()).getRectsByPage().entrySet()) {
            String page = entry.getKey();
            ArrayList<Rect> r = entry.getValue();
            for (Rect rect : r) {
                this.issue3.getPage(
                        Integer.parseInt(page) + 1
                ).addHighlight(rect);
            }
        }
    }

    private void applyNotes() {
        // Same key handling as applyRects: string keys are 0-based and stored on page key + 1,
        // with each note's bounds and text added to that page.
        for (Map.Entry<String, ArrayList<Note>> entry : ReaderApplication.getApp().createSearchIndex()
                .getNotes(this.issue3.getPublicationId(), this.issue3.getGalleryId()).getNotesByPage().entrySet()) {
            String page = entry.getKey();
            ArrayList<Note> r = entry.getValue();
            for (Note note : r) {
                this.issue3.getPage(
                        Integer.parseInt(page) + 1
                ).addNote(note.getBounds(), note.getText());
            }
        }
    }
    
    private boolean isDoublePage() {
        // Decided by the current resource orientation: landscape counts as a double-page spread.
        return isOrientation(Configuration.ORIENTATION_LANDSCAPE);
    }
    
    private boolean isOrientation(int orientation) {
        return getResources().getConfiguration().orientation == orientation;
    }
    
    private boolean isPortrait() {
        return isOrientation(Configuration.ORIENTATION_PORTRAIT);
    }
    
    private boolean isCurrentIssue(PPIssue issue) {
        // Relies on PPIssue.equals; false whenever no issue is loaded yet.
        return (this.issue3 != null) && this.issue3.equals(issue);
    }
    
    /**
     * Starts loading an issue. The page and the title are captured here and passed to
     * onIssueLoaded through the fetch callback.
     */
    private void loadIssue(PPIssue issue, final int page, boolean animate) {
        final String issueUrl = issue.getPublicationId();
        final String issueId = issue.getGalleryId();
        final String issueTitle = issue.getTitle();
        this.pageContainer.refresh();
        // Start the loading of the issue
        this.issueLoader.withIssue(issue);
	    // Connectivity is read once here. It decides whether an interstitial is attempted and,
	    // later, which error text onIssueError shows.
	    final boolean connected = ReaderApplication.getApp().isConnected();
	    if (connected) {
	    	PPInterstitialAdActivity.tryShowAd(this, true);
	    }
	    // setReadState returns true when the issue counts as read. A false result marks the issue
	    // as not rendered, so onResume keeps listening for its stream.
	    if (!ReaderApplication.getApp().getArchive().setReadState(issueUrl, issueId, issue.isFree())) {
	        this.rendered = false;
	    }
	    this.controller.setIssue(new IssueModel(issue)) ;
		final IssueFiles issueFileHandler = IssueFiles.getInstance();
		issueFileHandler.prepare();
		// A new PdfCache is created for every load, and this activity listens to it until the
		// listener is removed in onStop or onPageScrolled.
		this.sessionTracker = issueFileHandler.createPdfCache(getApplication()); 
		this.sessionTracker.addListener(this);
        final Activity activity = this;
		this.issueLoader.fetch(new ImageCallback() {
					        @Override
					        public void onIssueStart(PPIssue issue) {
						        onIssueLoaded(issue, page, issueTitle);
					      	}
					        @Override
					      	public void onError(Exception error) {
						        onIssueError(error, connected, (Activity) activity);
					      	}
	    				}, animate);
    }

    /**
     * Used when setIssue is called for the issue already shown: it only scrolls with animation and
     * dismisses the loading dialog.
     */
    private void goToPage2(int page) {
        this.pageContainer.scrollToPage(page, true);
        dismissLoadingDialog();
    }

    private void onIssueLoaded(PPIssue issue, int page, String issueTitle) {
        dismissLoadingDialog();
        // Invalidate the menu view because the main toolbar has changed.
       	invalidateOptionsMenu() ;
        // Must be assigned before the calls below: trackIssueView, launchIssue, applyRects and
        // applyNotes all read issue3.
        this.issue3 = issue;
        ((ReaderHost) getApplication()).openIssue(issue);
        trackIssueView(page, this.issue3.getAspectRatio());
        launchIssue(this.issue3, "pdf");
        // Restores the title captured in loadIssue onto the loaded issue object.
        this.issue3.setTitle(issueTitle);
        this.pageContainer.setIssue(issue, page);
        this.controller.saveState();
        this.controller.reset();
        // A read issue shows the loading state and resets the reader. Otherwise the content
        // provider refreshes the issue.
        if (ReaderApplication.getApp().getArchive().setReadState(this.issue3.getPublicationId(), this.issue3.getGalleryId(),
                        this.issue3.isFree())) {
            this.controller.showLoading();
            resetReader();
        } else {
            this.contentProvider.refreshIssue(issue);
        }
        // Starts the PDF download. Its stream reaches onStreamReady, which feeds it to the search
        // engine.
        this.sessionTracker.beginDownload(issue);
        // Configure the buttons for the pages flip animation
        setupFlipButtons();
        applyRects();
        applyNotes();
    }

    /**
     * Picks the online or offline error text based on the connectivity captured when the load
     * started. It logs "Unknown error" when no exception object is passed.
     */
    private void onIssueError(Exception error, boolean connected, final Activity activity) {
        dismissLoadingDialog();
    	FileUtils.showAlert(activity,
    			connected ? R.string.issueErrorOnline : R.string.issueErrorOffline,
    			R.string.issueErrorTitle) ;
        Log.e("Reader",
                "PPPdfReaderActivity.issueLoad: onIssueError - " + ((error != null) ? error.getMessage() : "Unknown error"));
    }

    private void flipPage(boolean next) {
        if (this.controller.isReady()) {
            // Bookmarks are shown only once the controller reports ready.
            this.controller.showBookmarks();
        }
    	int currentPage = getFlipTargetPage(next) ;
        this.pageContainer.scrollToPage(currentPage, true);
        // Hide the interstitial when we are navigating the PDF file
        if (AppConfiguration.getInstance().getBooleanWithDefault("advertising-interstitial-fullpage-enable-pdf", "true") &&
        		isInterstitialShown()) {
        	hideInterstitial(false) ;
     	}
        // Forward flips enter fullscreen; backward flips leave it.
        setFullscreen(next);
    }
    
    private void openArticle() {
    	ArticleNavigator navigator = new ArticleNavigator(this.contentProvider);
    	PageView pageView = getPageForArticle();
    	if (pageView != null) {
			// The navigator picks the article for the page view. Its layout id then names the
			// layer that is saved to the content provider with its title.
			String articleLayoutId = navigator.openMostAnnotatedArticle(this, pageView, getIssue());
	        Article article = issue3.getOrCreateLayer(articleLayoutId);
			this.contentProvider.saveIssue(issue3, "article", articleLayoutId, article.getTitle());
    	}
    }

    /**
     * Returns true when a non-empty URL is configured under the key and has been opened. The open*
     * methods use this to fall back to a controller action when no URL is set.
     */
    private boolean openUrlIfSet(String key) {
        String urlToOpen = AppConfiguration.getInstance().getConfiguration(key);
        boolean urlIsSet = !StringUtils.isEmpty(urlToOpen);
        if (urlIsSet) {
            ReaderApplication.openUrlSimple(this, urlToOpen);
        }
        return urlIsSet;
    }

    @Override
    public void openIssueAt(PPIssue issue, int page) {
        startIssue(issue, page, true) ;
    }

    /**
     * Sets up advertising when connected, resolves the position to open, and hands over to
     * setIssue.
     */
    private void startIssue(PPIssue issue, int pageNumber, boolean animate) {
    	// Setup the first issue to open
		if (ReaderApplication.getApp().isConnected()) {
			setupAdvertising();
		}
        String publicationId = issue.getPublicationId();
        String galleryId = issue.getGalleryId();
        Logger.verbose("- @" + Integer.toHexString(this.hashCode()) + ", " + publicationId + "/" + galleryId + "/" + pageNumber);

        // Check the parameters
        if ((publicationId == null) && (galleryId == null)) {
            pageNumber = readIntentExtras(issue);
        } else {
            saveReaderIntent(issue, pageNumber, publicationId, galleryId);
        }
        // Start to open the issue
        setIssue(issue, pageNumber, animate);
        // Set after setIssue, so the next onResume does not reload pages or rebuild the banner
        // that were just set up here.
        this.skipResumeReload = true;
    }

    private int readIntentExtras(PPIssue issue3) {
        String infoReader = FileUtils.readFile(new FileHelper(ReaderApplication.getApp())
        .getDirFile("Reader", "infoReader.json")
                            .getAbsolutePath());
        // Page 1 is the default when the file cannot be parsed or has no page number.
        int pageNumber = 1;
        // On JSONException the values set before the failing key are kept. For example, a file
        // missing the page number still updates both ids, and the page stays 1.
        try {
            JSONObject jsonObject = new JSONObject(infoReader);
            issue3.setPublicationId(jsonObject.getString("READER_INTENT_PUBLICATION_ID"));
            issue3.setGalleryId(jsonObject.getString("READER_INTENT_ISSUE_ID"));
            pageNumber = jsonObject.getInt("READER_INTENT_PAGE_NUMBER");
            JSONArray tagsArray = jsonObject.getJSONArray("READER_INTENT_TAGS");
            // A non-empty tag array becomes the issue's page sizes; an empty array leaves them
            // unchanged.
            if ((tagsArray != null) && (tagsArray != JSONObject.NULL) && (tagsArray.length() > 0)) {
                int count = tagsArray.length();
                int[] tagsInt = new int[count];
                for (int i = 0; i < count; i++) {
                    tagsInt[i] = tagsArray.getInt(i);
                }
                issue3.setPageSizes(tagsInt);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return pageNumber;
    }

    private void saveReaderIntent(PPIssue issue, int pageNumber, String publicationId, String galleryId) {
        // Serialises the page sizes as JSON array text: {3, 5} becomes "[3,5]", and null or empty
        // sizes become "[]". ReaderIntentSaver parses this text back.
        StringBuilder sizesBuilder = new StringBuilder("[");
        int[] sizes = issue.getPageSizes();
        if (sizes != null) {
            int count = sizes.length;
            if (count > 0) {
                int index = 0;
                for (int size : sizes) {
                    sizesBuilder.append(size);
                    index++;
                    if (index < count) {
                        sizesBuilder.append(",");
                    }
                }
            }
        }
        sizesBuilder.append("]");
        String[] intentData = {
                publicationId,
                galleryId,
                String.valueOf(pageNumber),
                sizesBuilder.toString()
        };
        AsyncTask<String, Void, Void> readerIntentSaver = new ReaderIntentSaver();
        // The file is written on a background thread so the UI thread does not block on storage.
        readerIntentSaver.execute(intentData);
    }

    private void setupAdvertising() {
    	AppConfiguration config = AppConfiguration.getInstance();
		Preconditions.checkNotNull(config);
        // Banner parameters come from query parameters of the configured URL, and its scheme
        // selects the banner type.
        final String url = config.getConfiguration("advertising-banner-url");
        if (url != null) {
            int bannerWidth = 0;
            int bannerHeight = 0;
            int refreshInterval = 0;
            int displayInterval = 0;
            int padding = 0;
            String backgroundColorHex = "";
            int backgroundVerticalPadding = 0;

            // Width, height and refresh have no default. A missing one makes parseInt throw, and
            // the values not yet parsed keep their initial values. Example: width=320&height=50
            // without refresh shows a banner with padding 0 instead of 5.
            try {
                // read banner parameters embedded in the URL
                bannerWidth = Integer.parseInt(FileUtils.getQueryParameter(url, "width"));
                bannerHeight = Integer.parseInt(FileUtils.getQueryParameter(url, "height"));
                refreshInterval = Integer.parseInt(FileUtils.getQueryParameter(url, "refresh"));
                displayInterval = (FileUtils.getQueryParameter(url, "interval") == null) ?
                                                                     0 :
                                                                     Integer
                                         .parseInt(FileUtils.getQueryParameter(url,
                                                 "interval"));
                padding = (FileUtils.getQueryParameter(url, "padding") == null) ?
                                                            5 :
                                                            Integer
                                  .parseInt(FileUtils.getQueryParameter(url,
                                		  "padding"));
                if (FileUtils.getQueryParameter(url, "backgroundcolor") != null) {
                    backgroundColorHex = String.format("#%s", FileUtils.getQueryParameter(url, "backgroundcolor"));
                }
                backgroundVerticalPadding = FileUtils.getQueryParameter(url, "backgroundverticalpadding") == null ? 0 : Integer
                                 .parseInt(FileUtils.getQueryParameter(url, "backgroundverticalpadding"));
            } catch (Exception e) {
                Log.e("Reader", "PPPdfReaderActivity.setupAdvertising() - error in banner url params: ",
                                e);
            }
            // Example: width=320&height=50&refresh=30 with no padding gives padding 5. The banner
            // is shown, and the page container reserves 50 + 2 × 5 = 60 at the bottom.
            if ((bannerWidth > 0) && (bannerHeight > 0)) {
                // Read the URL scheme to specify the banner type to show
            	String adSchema = Uri.parse(url).getScheme();
                RelativeLayout adLayout = (RelativeLayout) this.findViewById(R.id.adBannerLayout);
                // Create and show the banner
                this.adBanner = this.bannerFactory.createBanner(adSchema);
                this.adBanner.showBanner(
                        this,
                        adLayout,
                        url,
                        bannerWidth,
                        bannerHeight,
                        padding,
                        5,
                        refreshInterval,
                        displayInterval,
                        backgroundColorHex,
                        backgroundVerticalPadding
                );
                this.pageContainer.setBottomBannerHeight(bannerHeight + padding * 2);
            }
        }
    }

    private boolean hasItemsForPageOrNext(int pageNum) {
        // In a double-page spread the page to the right counts too, as long as it is within the
        // page count.
        boolean result = getIssue().hasItemsForPage(pageNum);
        if (!result && isDoublePage() && (getPageCount() >= (pageNum + 1))) {
            result = getIssue().hasItemsForPage(pageNum + 1);
        }
        return result;
    }

    /**
     * Sends a menu-view tracking event, but only when both an issue and a content provider exist.
     */
    private void trackThumbnailsView() {
        // tracking events
        if ((this.issue3 != null) && (this.contentProvider != null)) {
            final Resources resources = this.getResources();

            // get tracking template
            String templateName = resources.getString(R.string.trackingMenuTemplate);

            // set params value extracted from the issue
            String trackArticle = resources.getString(R.string.trackingMenuPath)
                    .replace("{publicationId}",
                            issue3.getPublicationId().replace("/", "_").replace(" ", "_"))
                    .replace("{issueId}", issue3.getGalleryId().replace("/", "_").replace(" ", "_"));
            
            // track menu view
            this.contentProvider.updateTitle(templateName, trackArticle);
        }
    }
    
     private void updatePart(String contentUrl) {
    	// A part whose content URL the search engine already holds is not loaded again.
    	if (this.searchEngine.hasDocument(contentUrl)) {
	        Logger.debug("PPPdfReaderActivity.updatePartOnEngine() - document ");
	        return;
    	}
        IssueFiles.getInstance().loadPart(this.part, this);
    }
    
    /**
     * Updates the flip buttons for a 1-based page. Previous is hidden on page 1, next on the last
     * page, and text extraction where neither the page nor its spread partner has items.
     */
    private void updateFlipButtons(int page) {
        if (this.pageContainer.isScrolling()) {
        	this.pageContainer.hasPages();
        }
        setButtonVisible(this.previousButton, page != 1) ;
        setButtonVisible(this.nextButton, page != getPageCount()) ;
        setButtonVisible(this.textExtractionButton, hasItemsForPageOrNext(page)) ; 
    }
    
	private void setButtonVisible(View view, boolean visible) {
	  	// INVISIBLE keeps the button's space in the layout, so the other controls do not move when
	  	// a button hides.
	  	view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE) ;
	}

    /**
     * Scales the box to the page's aspect ratio. A wide page keeps the height and a tall or square
     * page keeps the width. Example: an 800 by 600 page with a 125 by 166 box gives width 800 ×
     * 166 / 600 = 221, so [221, 166]. A null page gives [0, 0].
     */
    private int[] computeThumbSize(int width, int height, PPPage page) {
        int[] arraysize = new int[2];
        if (page != null) {
            Rect bounds = page.getBounds();
            int pageWidth = bounds.width();
        	int pageHeight = bounds.height() ;
            if (pageWidth > pageHeight) {
            	width = (int) (pageWidth * ((float) height / pageHeight));
            } else {
                height = (int) (pageHeight * ((float) width / pageWidth));
            }
            arraysize[0] = width;
            arraysize[1] = height;
        }
        return arraysize;
    }


    @Override
    public Uri getThumbnailUri(int position) {
    	return getPageImageUri(position);
    }

    @Override
    public Uri getPageImageUri(int position) {
        File pageImageFile;
        int pageNum;
        // isLandscape chooses the mapping. When true, the adapter position indexes the issue's
        // page-number list; otherwise position 0 is page 1.
        if (this.isLandscape()) {
            pageNum = (Integer) this.issue3.getPageNumbers().get(position);
        } else {
        	pageNum = position + 1 ;
        }
        pageImageFile = getPreviewFile(pageNum);
        Uri pageUri;
        if (pageImageFile.exists()) {
            pageUri = Uri.fromFile(pageImageFile);
        } else {
        	// This starts the thumb-sized request for the page alongside the 70 by 70 one below.
        	getPageImageUri2(pageNum) ;
            // Returns null until the 70 by 70 image is cached; the download's callback resets the
            // controller so the adapter asks again.
            pageUri = requestPageImage(pageNum, 70,
                              70);
        }
        return pageUri;
    }

    @Override
    public Uri getPageUri(int position) {
        File pageImageFile;
        int pageNum;
        if (isLandscape()) {
            pageNum = (Integer) this.issue3.getPageNumbers().get(position);
        } else {
        	pageNum = position + 1 ;
        }
        pageImageFile = getPreviewFile(pageNum);
        Uri pageUri;
        if (pageImageFile.exists()) {
            pageUri = Uri.fromFile(pageImageFile);
        } else {
        	// Without a preview file, the thumb-sized image from getPageImageUri2 is used, which
        	// may be null while it downloads.
        	pageUri = getPageImageUri2(pageNum) ;
        }
        return pageUri;
    }

    @Override
    public String getPageTitle(int pageNum) {
        return (getPageDescription(pageNum));
    }

    @Override
    public String getPageText(int position) {
        return (getIssueUrl());
    }
    
    @Override
    public String getPageName(int pageNum) {
        return (getPageNote(pageNum));
    }

    @Override
    public String getPageNote(int pageNum) {
        // The page number is 0-based and shown 1-based: 0 becomes the "page" string followed by "
        // 1".
        return (getString(R.string.page) + " " + (++pageNum));
    }
    
    @Override
    public String getPageDescription(int pageNum) {
        return (this.issue3 != null ? this.issue3.getIssueCode() : "");
    }

    @Override
    public String getPageLabel(int pageNum) {
        return ("");
    }
    
    @Override
    public Uri getCoverUri() {
        return (this.issue3.getGalleryUri());
    }

    @Override
    public Uri getDocumentUri() {
        return this.issue3.getDocumentUri();
    }

    /**
     * The page container gets the listener first; it lets the touches it does not take through to
     * the pages' own dragging and zooming.
     */
    @Override
    public void setTouchListener(View.OnTouchListener listener) {
        if (this.pageContainer instanceof View) {
            ((View) this.pageContainer).setOnTouchListener(listener);
        }
    }

    @Override
    public List<PPSection> getSections() {
        // An empty list stands in for sections while no issue is loaded.
        return this.issue3 != null ? this.issue3.getSections() : new ArrayList<PPSection>();
    }
    
    @Override
    public ReaderView getSearchIndex() {
        return this.controller;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
    
    /**
     * Looks up the part at the current 0-based page index and loads its content into the search
     * engine unless the engine already has it. A missing part is only logged.
     */
    public void updatePartOnEngine() {
        Logger.debug("PPPdfReaderActivity.updatePartOnEngine()");
        final int pageNum = this.getPageCount2();
        final PPIssue issue = this.issue3;
        this.part = issue.getPartAt(pageNum);
        if (this.part == null) {
            Logger.warning("PPPdfReaderActivity.updatePartOnEngine() - current part null");
        } else {
        	this.updatePart(this.part.getContentUrl());            
        }
    }
    
    public void onLayoutDone() {
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result data is handled. The page falls back to the current
        // 0-based index when the extra is absent, and the scroll is not animated.
        if ((requestCode == 1) && (data != null)) {
            int page = data.getIntExtra("last.article.viewed.page",
                                getPageCount2());
            this.pageContainer.scrollToPage(page, false);
        }
    }
	
    @Override
    public void onBackPressed() {
        // Back is swallowed while the controller is fullscreen.
        if (!this.controller.isFullscreen()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both bars are repositioned for the new orientation; in the non-percentage mode this adds
        // another 20 dp shift.
        positionFlipButton(this.topControls, newConfig.orientation);
        positionFlipButton(this.bottomControls, newConfig.orientation);
        if (this.pageContainer != null) {
            int currentPage = this.pageContainer.getPageNumber();
            // With a current page, the container snaps back to it after relayout at zoom 1. The
            // adapter is rebuilt for the new display type.
            if (currentPage > 0) {
                this.pageContainer.setSnapToPageOnLayoutChanged(currentPage);
                this.pageContainer.calculateZoom(1f, false, 1);
                this.pageContainer.requestLayout();
                this.adapter = buildAdapter(FileUtils.getDisplayType(this));
            }
        }
        try {
        	this.controller.onConfigurationChanged(newConfig);
        } catch (IllegalStateException e) {
        	// applied again in onResumeFragments
        	this.pendingConfiguration = newConfig;
        	e.printStackTrace() ;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set before the views are looked up, and the page
        // container must exist before the controller is built and startIssue runs.
        currentInstance = this;
    	
        this.searchEngine = SearchEngine.getInstance(this);
        // inject views
        ArticleInjector.inject(this);
        // Load Article toolbar position
        HeaderPosition toolbarStyle = getToolbarStyle("pdf");
        // The toolbar style chooses between two layouts; both must contain the view ids looked up
        // below.
        if (toolbarStyle == HeaderPosition.TOPFIXED) {
            setContentView(R.layout.pdfReaderTopFixed);
        } else {
            setContentView(R.layout.pdfReader);
        }
        this.pageContainer = (PPReaderView) findViewById(R.id.readerView);
        this.controller = new ReaderPanelController(ReaderView.IssueType.TYPE_PDF, toolbarStyle, this, this, 
        		this, this.settings);
		// Initialize the flip buttons
        this.topControls = findViewById(R.id.topControls);
        this.bottomControls = findViewById(R.id.bottomControls);
		this.nextButton = (ImageView) findViewById(R.id.flipNextButton);
		this.previousButton = (ImageView) findViewById(R.id.flipPreviousButton);
		this.textExtractionButton = (ImageView) findViewById(R.id.textExtractionButton);
		this.menuButton = (ImageView) findViewById(R.id.flipMenuButton);

        // Opens the issue and page held by the base class, wrapped in a new PPIssue, without
        // animation.
        this.startIssue(new PPIssue(this.issue), this.pageNumber, false);
    }

    @Override
    protected void onDestroy() {
    	// Clears shared IssueFiles state and releases this issue before the page container is
    	// reset.
    	IssueFiles.getInstance().clear() ;
        IssueFiles.getInstance().release(issue3);
        ReaderApplication.releaseAudioPlayer();
        if (this.pageContainer != null) {
            this.pageContainer.resetView();
        }
        super.onDestroy();
        if (currentInstance == this) {
            currentInstance = null;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With pages loaded, Back animates the zoom back to 1 over 200 and consumes the event. It
        // reaches the base class only when no pages are present.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.pageContainer != null) && this.pageContainer.hasPages()) {
            pageContainer.calculateZoom(1f, true, 200);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause() {
        super.onPause() ;
        this.adBanner.pauseBanner(this) ;
        if (this.pageContainer != null) {
            this.pageContainer.clearPages();
        }
        // The pages are cleared: the next onResume loads them again, also after an issue started while resumed.
        this.skipResumeReload = false;
    }

    @Override
    protected void onResume() {
        // onStop took the banner down: it is set up again, as startIssue does, unless startIssue
        // has just done so.
        if (!this.skipResumeReload && ReaderApplication.getApp().isConnected()) {
            this.adBanner.destroyBanner(this);
            setupAdvertising();
        }
        ReaderApplication.onActivityResumed(this);
        currentInstance = this;
        // onStop stopped the page rendering; the pages shown again are rendered anew.
        IssueFiles.getInstance().prepare();
        if (!this.skipResumeReload && (this.pageContainer != null)) {
        	this.pageContainer.onResume();        	
        }
        skipResumeReload = false;
        Logger.verbose("- @" + Integer.toHexString(this.hashCode()) + ", " +
        		getIssueUrl() + "/" + getIssueId() + "/" + getCurrentPage());
        // setReadState's result marks the issue as read.
        boolean issueRead = false;
        ArchiveRepository archive = ReaderApplication.getApp().getArchive();
        if (this.issue3 != null && archive.setReadState(this.issue3.getPublicationId(), this.issue3.getGalleryId(),
                        this.issue3.isFree())) {
            issueRead = true;
        }
        // An issue that is not rendered and not read needs its stream listener again, since onStop
        // removed it. A read issue is relaunched and then marked rendered through the page-100
        // call.
        if (!this.rendered && !issueRead) {
            this.sessionTracker.addListener(this);
        } else if ((this.issue3 != null) && issueRead) {
            launchIssue(this.issue3, "pdf");
            resetReader();
            onPageScrolled(100, 0.0f, 0.0f);
        }
        // Fullscreen flags are applied only while the controller is not ready.
        if (!this.controller.isReady()) {
            setFullscreenFlags();
        }
        if (this.pageContainer != null) {
        	this.pageContainer.updateLayout() ;
        }
        // The base onResume runs last, after the page container and controller have been restored.
        super.onResume();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Delivers a configuration change that onConfigurationChanged could not apply.
        if (pendingConfiguration != null) {
        	this.controller.onConfigurationChanged(this.pendingConfiguration);
            this.pendingConfiguration = null;
        }
    }
    
    @Override
    protected void onStop() {
        // Banner, stream listener and page rendering are stopped here. onResume restores each of
        // them.
        this.adBanner.destroyBanner(this) ;
        ReaderApplication.onActivityPaused(this);
        this.sessionTracker.removeListener(this);
        IssueFiles.getInstance().stop();
        if (this.issue3 != null) {
            String logicalName = this.issue3.getPublicationId();
            String physicalName = this.issue3.getGalleryId();
            int pageNum = (this.pageContainer != null) ? this.pageContainer.getPageNumber() : -1;
            Log.v("Reader",
                    "PPPdfReaderActivity.onPause - @" + Integer.toHexString(this.hashCode()) + ", "
                                    + logicalName + "/" + physicalName + "/" + pageNum);
        }
    	// Preferences are disposed before IssueFiles is cleared and the base class stops.
    	preferences.dispose() ;
        IssueFiles.getInstance().clear();
        super.onStop() ;
    }

    @Override
    public void onAdClosed() {
    	// The top controls stay hidden after an ad closes unless this flag (default false) is on.
    	// hideInterstitial makes them visible again.
    	if (!AppConfiguration.getInstance().getBooleanWithDefault("advertising-interstitial-fullpage-show-flipbuttons", "false")) {
    		this.topControls.setVisibility(View.INVISIBLE);
    	}
    	super.onAdClosed();
    }

    @Override
    public void hideInterstitial(boolean animate) {
        this.topControls.setVisibility(View.VISIBLE);
        super.hideInterstitial(animate);
    }
    
    @Override
    public void onPageScrolled(int page, float positionOffset, float positionOffsetPixels) {
    	// The pixel offset is scaled by 1 / 1048576 before the controller sees it; 524288 pixels
    	// become 0.5.
    	this.controller.onScroll(page, positionOffsetPixels / (1024f * 1024f)) ;
    	// Page value 100 acts as a marker sent by onResume. It marks the issue rendered and stops
    	// listening for the stream.
    	if (page == 100) {
    		sessionTracker.removeListener(this);
    	
            this.rendered = true;
    	}
    }

    public int getCurrentPage() {
        // Returns -1 while no page container exists; setDownloadListener tests for that value.
        return (this.pageContainer != null) ? this.pageContainer.getPageNumber() : -1;
    }
    
    @Override
    public void pauseReading() {
        updatePartOnEngine();
    }

    @Override
    public void onPageSelected() {
    	this.controller.showLoading() ;
	}
    
    /**
     * Returns the current 0-based index, one lower for a free issue near the end. Example: a free
     * 10-page issue on page 10 gives index 9, which is at least 9, so 8 is returned.
     */
    @Override
    protected int getPageNumber() {
    	int pageCount = this.getPageCount2() ;
    	if (this.issue3 != null && this.issue3.isFree()) {
    		if (pageCount >= (this.issue3.getPageCount() - 1)) {
    			pageCount-- ;
    		}
    	}
        return pageCount ;
    }
    
    @Override
    public BaseAdapter createAdapter() {
    	// The adapter is built once and reused until onConfigurationChanged or resetAdapter
    	// replace it.
    	if (this.adapter == null) {
    		this.adapter = buildAdapter(FileUtils.getDisplayType(this)) ;
    	}
        return this.adapter ;
    }

    @Override
    protected boolean isSameIssue(PPIssue issue) {
        // True only for the issue already shown whose isFree flag differs from the loaded one.
        return isCurrentIssue(issue) && (issue.isFree() != this.issue3.isFree());
    }


	/**
	 * Drops the issue and resets the stream cache. Getters then return their no-issue values until
	 * the next load.
	 */
	@Override
    protected void resetPosition() {
        this.issue3 = null ;
        this.sessionTracker.reset(this, null) ;
    }
	
	@Override
	public void onStreamReady(InputStream inputStream, String galleryId) {
        // The streamed PDF is handed to the search engine under its gallery id.
        this.searchEngine.loadDocument(inputStream, galleryId, false);
	}
	
    @Override
    protected void refreshIssue() {
        this.issue3 = null;
        this.sessionTracker.reset(this, null) ;
    }
    
    @Override
    public String getIssueId() {
		return (this.issue3 != null) ? this.issue3.getGalleryId() : null ;
	}

    @Override
    public String getIssueTitle() {
        return (this.issue3 != null) ? this.issue3.getTitle() : null;
    }

    @Override
    public PageIndex getState() {
        // The page number is marked one-based, matching the container's numbering.
        return new PageIndex(getCurrentPage(), PageIndex.PageBase.ONE_BASED);
    }
    
    @Override
    public void goToPage(int pageNum) {
        // track page navigation
        trackPageView(pageNum);

        // update page navigation buttons state
        updateFlipButtons(pageNum);
    }
    
    /**
     * Returns the 0-based index of the current page: page 5 gives 4, and without a container it
     * gives -2.
     */
    @Override
    public int getPageCount2() {
        // PDF reader uses 1 based index
        return getCurrentPage() - 1;
    }
    
    public void setIssue(PPIssue issue, int page, boolean animate) {
        Logger.debug("SetIssue - " + issue.toString() + "/" + page);

        // Fullscreen is set before either branch, so both the in-issue scroll and a fresh load
        // start fullscreen.
        this.controller.setFullscreen(true) ;
        if (isCurrentIssue(issue)) {
            goToPage2(page);
        } else {
            loadIssue(issue, page, animate);
        }
    }

    @Override
    public void scrollToPage(int page, boolean fullScreen) {
        // Starts in page 0 , Document starts in page 1
        showPage(page + 1, false);
        // showPage switches fullscreen on, and this call then sets the mode the caller asked for.
        this.controller.setFullscreen(fullScreen);
    }
    
    public void showPage(int page, boolean animate) {
        this.controller.setFullscreen(true);
        this.pageContainer.scrollToPage(page, animate);
    }

    @Override
    public boolean isLandscape() {
        // Returns the issue's isFree flag, not the screen orientation. The page-number list
        // mapping in the Uri getters and getPageItem depends on it.
        return this.issue3 != null &&  this.issue3.isFree();
    }
    
    @Override
    public void resetAdapter() {
    	// Without an issue nothing happens; otherwise progress is shown and a new adapter replaces
    	// the old one.
    	if (this.issue3 != null) {
		  	this.controller.showProgress() ;
    		this.adapter = buildAdapter(FileUtils.getDisplayType(this)) ;
    	}
    }
    
    @Override
    public void refreshMenu() {
        this.pageContainer.clearSelection();
    }

    @Override
    public void saveAndClose() {
    	String storeUrl = ReaderApplication.getApp().getAppVersion() ;
    	// The long product of timestamp and 1024 is narrowed to int, keeping its low 32 bits,
    	// before it goes to the content provider.
    	this.contentProvider.openIssueWithAction(this.issue3, 
    			(int) (this.issue3.getTimestamp() * 1024L), storeUrl) ;
        this.sessionTracker.reset(this, null) ;
        finish() ;
    }

    @Override
    public void hideToolbar() {
        // The controller is refreshed only when it reports not loaded.
        if (!this.controller.isLoaded()) {
            this.controller.refresh();
        }
    }
	
    @Override
    public IssueData getSearchResults() {
       return this;
    }

	@Override
	public int getCurrentPageIndex() {
        // Returns the issue's page count, or 0 with no issue.
        return this.issue3 != null ? this.issue3.getPageCount() : 0;
	}

	@Override
	public int getPageCount() {
        // Requires a loaded issue.
        return this.issue3.getPageCount();
	}

	@Override
	public int getPageOffset(int page) {
        return page;
	}

    @Override
    protected void openToc() {
        // Each open* method prefers a configured URL and falls back to a controller action only
        // when none is set.
        if (!openUrlIfSet("toc-url")) {
            this.controller.showMenu() ;
        }  
    }

    @Override
    protected void openThumbnails() {
        if (!openUrlIfSet("thumbnails-url")) {
            this.controller.previousPage();
        }
        // The tracking event is sent whichever branch ran.
        trackThumbnailsView();
    }

    @Override
    protected void openEdit() {
        if (!openUrlIfSet("edit-url")) {
            this.controller.hideMenu();
        }
    }

    @Override
    protected void openSearch() {
        if (!openUrlIfSet("search-url")) {
            this.controller.showControls();
        }
    }
    
    @Override
    protected void openBookmarks() {
        if (!openUrlIfSet("bookmarks-url")) {
            final int pageNum = getPageCount2() ;
            // The controller receives the current page as a 1-based number.
            this.controller.setBrightness(pageNum + 1) ;
            this.controller.nextPage();
        }
    }
    
    @Override
    public String getIssueUrl() {
        return this.issue3 != null ? this.issue3.getPublicationId() : null;
    }

    @Override
	public PPIssue getIssue() {
		return issue3;
	}
	
	@Override
	public void hideLoading() {
		this.searchEngine.cancel();
	}

    @Override
    public void addPlugin(ReaderPlugin plugin) {
        super.addPlugin(plugin);
        // Every plugin is cast to BaseReaderPlugin, so any other ReaderPlugin implementation
        // throws ClassCastException here. A plugin already attached is not attached twice.
        if (!((BaseReaderPlugin) plugin).isAttached()) {
            plugin.attach(this);
        }
    }

	@Override
	protected boolean isNavigationEnabled() {
		return (this.issue3 != null) && this.issue3.hasGalleryUrl();
	}

	@Override
	public void setDownloadListener(CoverLoader.PageImageCallback callback) {
        PPIssue issue = getIssue();
        if (issue == null) {
            return;
        }
        int page = getCurrentPage();
        if (page != -1) {
            // Loading is skipped when no page container exists (page -1) as well as when no issue
            // is loaded.
            noteManager.loadPageImage(issue.getGalleryId(), issue.getPublicationId(), page, callback);
        }
	}

    public String getIssueCode() {
    	if (this.issue3 != null) {
    		return this.issue3.getIssueKey();
    	} else {
    		// The text "null" stands for a missing issue and ends up in page cache keys built by
    		// requestPageImage.
    		return "null";
    	}
    }

	@Override
	public void setScrollEnabled(boolean enabled) {
		
	}

	@Override
	public void onSettingsChanged(ReaderSettings settings) {
		
	}

	@Override
	public Object getPageData(int position) {
		 // The adapter position is 0-based and issue pages are 1-based.
		 return this.issue3.getPage(position + 1) ;
	}
	
    @Override
    public Object getPageItem(int pos) {
    	// clamp to the number of pages listed for landscape issues
    	int newPos = pos + 1;
    	// Example: a list of 12 page numbers with pos 15 gives newPos 16, which is clamped to 12.
    	if (isLandscape() && (newPos > issue3.getPageNumbers().size())) {
    		newPos = issue3.getPageNumbers().size();
    	}
        return this.issue3.getPage(newPos);
    }

	@Override
	public void updateUi() {
		int currentPosition = pageContainer.getPageNumber();
		// Container page numbers are 1-based while children are 0-based, so child currentPosition
		// - 1 is the current page. In landscape, child currentPosition is its right-hand partner.
		if (currentPosition > 0) {
			boolean currentlyShowingLoadingImage;
			if (isPortrait()) {
				ReaderPageView currentPage = (ReaderPageView)
						((ViewGroup)pageContainer).getChildAt(currentPosition - 1);
				currentlyShowingLoadingImage = (currentPage != null) && !currentPage.isPageImageShown();
			} else {
				View leftPage = ((ViewGroup)pageContainer).getChildAt(currentPosition - 1);
				View rightPage = ((ViewGroup)pageContainer).getChildAt(currentPosition);
				// Loading shows only when both children are page views and at least one has not
				// shown its image yet.
				currentlyShowingLoadingImage = (leftPage instanceof ReaderPageView) &&
						(rightPage instanceof ReaderPageView) &&
						(!(((ReaderPageView)leftPage).isPageImageShown()) ||
						!(((ReaderPageView)rightPage).isPageImageShown()));
			}
			int loadingProgressVisibility = currentlyShowingLoadingImage ? View.VISIBLE : View.GONE;
			ProgressBar progressBar = (ProgressBar) findViewById(R.id.loadingProgress);
			if (progressBar != null) {
				progressBar.setVisibility(loadingProgressVisibility);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				Display d = this.getWindowManager().getDefaultDisplay();
				int screenWidth = d.getWidth(), screenHeight = d.getHeight();
				// The bar is centred on the screen and lifted 60 pixels in portrait, 20 otherwise.
				// Example: a 1080 by 1920 portrait screen with a 100 by 100 bar gives margins 490
				// and 960 - 50 - 60 = 850.
				int bottomOffset = isPortrait() ? 60 : 20;
				params.setMargins(
						screenWidth / 2 - progressBar.getWidth() / 2,
						screenHeight / 2 - progressBar.getHeight() / 2 - bottomOffset,
						0, 0);
				progressBar.setLayoutParams(params);
			}
		}
	}

    /**
     * Writes the open position to the JSON file that readIntentExtras reads. It runs off the UI
     * thread, and the parameters come in the order publication id, issue id, page, sizes.
     */
    static class ReaderIntentSaver extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            JSONObject jsonObject = new JSONObject();
            try {
                FileHelper fileHelper = new FileHelper(ReaderApplication.getApp());
                jsonObject.put("READER_INTENT_PUBLICATION_ID", params[0]);
                jsonObject.put("READER_INTENT_ISSUE_ID", params[1]);
                // The page arrives as String.valueOf of an int, so parseInt does not fail on it.
                jsonObject.put("READER_INTENT_PAGE_NUMBER", Integer.parseInt(params[2]));
                // The sizes text built by saveReaderIntent is parsed back into a JSON array. A
                // JSONException here drops the whole write.
                jsonObject.put("READER_INTENT_TAGS", new JSONArray(params[3]));
                fileHelper.writeStringToInternalFile(jsonObject.toString(), "Reader", "infoReader.json");
            } catch (JSONException je) {
                je.printStackTrace();
            }
            return null;
        }
    }
    
 }

/*
 * Base for the reader's screens. onCreate loads the configured colours, an optional background
 * image and the screen density, then calls the subclass's initDelegate, which builds the
 * NavigationHelper that the lifecycle, menu, back and result callbacks below forward to. Two
 * ConfigLoader bindings keep the action bar background and the menu icon tint in step with
 * configuration values, and onDestroy stops them. appSession must be bound through
 * BaseActivityBinder before the colour getters run. onCreate and onPause choose enter and exit
 * transitions from the launching intent's SENDER extra, and pause and resume are relayed to
 * ActivityAwareFragment children.
 */
package com.ralsavia.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.facebook.Session;
import com.ralsavia.reader.receiver.OpenBrowserLocalParams;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.util.Injector;
import com.ralsavia.reader.util.MergedJsonLoader;
import com.ralsavia.reader.util.ResultListener;

import java.io.File;
import java.util.List;

import app.advertising2.AdvertisingController;
import app.advertising2.AdvertisingService;
import app.config.AppConfiguration;
import app.config.PageViewer;
import app.exceptions.ConfigException;
import app.binding.ConfigListener;
import app.binding.ConfigLoader;
import fragment.ActivityAwareFragment;
import app.navigation.NavigationHelper;
import app.reader4.ReaderApplication;
import app.reader4.ReaderHost;

public abstract class BaseActivity extends AppCompatActivity implements ResultListener {

	/**
	 * Shared configuration singleton: loadColors reads keys from it, and subclasses hand it to
	 * their delegate.
	 */
	protected final AppConfiguration preferences = AppConfiguration.getInstance();

	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	/**
	 * Set from outside by BaseActivityBinder.setSession. The primary, secondary and tertiary
	 * colour getters read it, so it must be set before onCreate reaches setupActionBarColor and
	 * initDelegate.
	 */
	PageViewer appSession;

    /**
     * Assigned by the subclass in initDelegate during onCreate. The callbacks below use it without
     * null checks, so they rely on onCreate having got that far.
     */
    protected NavigationHelper activityDelegate;

	/**
	 * Follows the navigation background colour value. It is created and started in
	 * setupActionBarColor and stopped in onDestroy.
	 */
	private ConfigLoader backgroundColorBinding;

	/**
	 * Only created once the options menu is built, which is why onDestroy checks it for null.
	 */
	private ConfigLoader tintColorBinding;

	/**
	 * Set only when resolveDefaultColor gives a real colour; otherwise getActionBarBackground
	 * returns null.
	 */
	private ColorDrawable actionBarBackground;

	private final MergedJsonLoader dataBinder = new MergedJsonLoader();

	protected int screenDensity = DisplayMetrics.DENSITY_DEFAULT;
	/**
	 * Integer.MAX_VALUE marks a colour as not configured. loadColors replaces each field only when
	 * its key reads without error.
	 */
	protected int sidebarColor = Integer.MAX_VALUE;
	protected int backgroundColor = Integer.MAX_VALUE;
	protected int secondaryBackgroundColor = Integer.MAX_VALUE;
	/**
	 * Stays Uri.EMPTY unless loadBackgroundImage finds the image file.
	 */
	protected Uri backgroundImageUri = Uri.EMPTY;
	/**
	 * Null unless the launching intent carries the local data extra.
	 */
	protected OpenBrowserLocalParams localParams = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes first to the delegate, then to an active Facebook Session, and only
		// then to the framework's own handling.
		activityDelegate.onActivityResult(this, requestCode, resultCode, data);

		Session session = Session.getActiveSession();

		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The delegate gets the first chance at back. The default back handling runs only when the
		// delegate reports there is nothing to go back to.
		boolean navigated = activityDelegate.canNavigateBack();
		if (!navigated) super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		activityDelegate.onConfigurationChanged(newConfig);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);

      	Injector.registerActivityListener(this);

        dataBinder.loadMergedJson(AppConfiguration.getInstance(), this);

        Intent intent = getIntent();
 		// SENDER names the launching activity, and it is matched by suffix, so any package prefix
 		// works. A sender ending in PPdfReaderActivity gets the transition pair (3, 2), a sender
 		// ending in PPSplashScreenActivity gets (0, 1), and a missing or other sender gets (1, 2).
 		String activityName = intent.getStringExtra("SENDER");
 		
 		if (intent.hasExtra("BrowserUrlBroadcastReceiver.localData")) {
 			localParams = (OpenBrowserLocalParams) intent.getParcelableExtra("BrowserUrlBroadcastReceiver.localData");
 		}
 		
 		if (activityName != null && activityName.endsWith("PPSplashScreenActivity")) {
 			ReaderApplication.applyPendingTransition(this, 0, 1);
 		} else if (activityName != null && activityName.endsWith("PPdfReaderActivity")) {
 			ReaderApplication.applyPendingTransition(this, 3, 2);
 		} else {
 			ReaderApplication.applyPendingTransition(this, 1, 2);
 		}

 		lockPortraitOnPhone();

		// These must load before initDelegate, because subclasses pass these fields into their
		// delegate, as ReaderActivity's setUp call does.
		loadColors();
		loadBackgroundImage();

		// Replaces the DENSITY_DEFAULT starting value with the default display's dpi.
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		screenDensity = metrics.densityDpi;

 		initDelegate();

		// Runs after initDelegate. It calls resolveDefaultColor, which reads appSession.
		setupActionBarColor();
	}

	/**
	 * Hook called once from onCreate after colours, image and density are loaded. It must assign
	 * activityDelegate.
	 */
	abstract void initDelegate();

	private void setupActionBarColor() {
		// When the result is the MAX_VALUE marker, the action bar keeps its theme background, and
		// only the binding below can change it.
		int color = resolveDefaultColor();
		if (color != Integer.MAX_VALUE) {
			actionBarBackground = new ColorDrawable(color);
			ActionBar bar = getSupportActionBar();
			bar.setBackgroundDrawable(actionBarBackground);
		}
		backgroundColorBinding = new ConfigLoader("ui-application-navigation-background-color", this, new ConfigListener() {

			@Override
			public void onValueChanged(Object data) {
				// Each delivered value is parsed as a colour string, with opaque black as the
				// fallback given to getStringOrDefault. Color.parseColor throws
				// IllegalArgumentException on a malformed string, and nothing here catches it.
				String colorRaw = data.toString();
				int bgColor = Color.parseColor(FileUtils.getStringOrDefault(colorRaw, "#FF000000"));
				ColorDrawable backgroundDrawable = new ColorDrawable(bgColor);
				ActionBar bar = getSupportActionBar();
				bar.setBackgroundDrawable(backgroundDrawable);
				bar.setDisplayShowTitleEnabled(true);
				bar.setDisplayShowTitleEnabled(false);
			}
		});
		backgroundColorBinding.start();
	}

	public ColorDrawable getActionBarBackground() {
		return actionBarBackground;
	}

	/**
	 * Subclasses can override this to change the colour used for the action bar and passed to the
	 * delegate.
	 */
	protected int resolveDefaultColor() {
		return getPrimaryColor();
	}

	/**
	 * Gives the colour a page link asks for.
	 */
	protected interface ColorResolver {
		int resolveColor(Uri uri);
	}

	/**
	 * The "backgroundcolor" parameter of the link (hex, '#' optional), else the primary colour.
	 */
	protected final ColorResolver colorResolver = uri -> FileUtils.parseColor(
			uri != null ? FileUtils.getQueryParameter(uri.toString(), "backgroundcolor") : null, getPrimaryColor());

	private void loadBackgroundImage() {
		// An empty suffix gives /assets/ui-application-background-image.png, resolved under
		// FileUtils.getBaseDirectory().
		String bgImageAssetUrl = String.format("/assets/ui-application-background-image%s.png", "");
		String filePath = FileUtils.getBaseDirectory() + bgImageAssetUrl;
		File bgImage = new File(filePath);
		if (bgImage.exists()) {
			backgroundImageUri = Uri.parse("file://" + filePath);
		}
	}

	public Uri getBackgroundImageUri() {
		return backgroundImageUri;
	}


	public OpenBrowserLocalParams getLocalParams() {
		return localParams;
	}

	public int getScreenDensity() {
		return screenDensity;
	}

    public int getPrimaryColor() {
    	return appSession.findPageByUri(null);
    }

    public int getSecondaryColor() {
		return appSession.getCurrentPage();
    }

    public int getTertiaryColor() {
    	return appSession.getPageCount();
    }

    public int getSidebarColor() {
    	return sidebarColor;
    }


    private void loadColors() {
    	// Each key is read in its own try block. A missing or malformed value therefore leaves
    	// only that one field at Integer.MAX_VALUE and does not stop the other reads.
    	try {
    		sidebarColor = preferences.getColor("newsstand-sidebar-primary-backgroundcolor");
    	} catch (ConfigException | IllegalArgumentException e) {
			Log.d("Ralsavia", e.getMessage());
		}

    	try {
			secondaryBackgroundColor = preferences.getColor("ui-panels-secondary-opaque-background");
		} catch (ConfigException | IllegalArgumentException e) {
			Log.d("Ralsavia", e.getMessage());
		}

    	try {
			backgroundColor = preferences.getColor("ui-application-background-color");
		} catch (ConfigException | IllegalArgumentException e) {
			Log.d("Ralsavia", e.getMessage());
		}
    }

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// The delegate adds its items before the tint binding starts, so the tint loop reaches
		// them when a value arrives.
		activityDelegate.onCreateOptionsMenu(menu);
		tintColorBinding = new ConfigLoader("ui-application-navigation-tint-color", this, new ConfigListener() {

			@Override
			public void onValueChanged(Object data) {
				String colorRaw = data.toString();
				// Every item's icon gets an SRC_IN filter, which replaces its colours but keeps
				// its alpha. The fallback passed to getStringOrDefault is opaque white.
				int tintColor = Color.parseColor(FileUtils.getStringOrDefault(colorRaw, "#FFFFFFFF"));
				for (int i = 0; i < menu.size(); i++) {
					MenuItem item = menu.getItem(i);
					item.getIcon().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
				}
			}
		});
		tintColorBinding.start();
		return super.onCreateOptionsMenu(menu);
	}
	
    @Override
    protected void onDestroy() {
		// backgroundColorBinding is always created in onCreate, so it needs no null check.
		backgroundColorBinding.stop();
		if (tintColorBinding != null) {
			tintColorBinding.stop();
		}
    	activityDelegate.onDestroy();
   		super.onDestroy();
   	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The delegate sees the new intent before setIntent. After setIntent, getIntent(), which
		// onPause reads for SENDER, returns the new intent.
		activityDelegate.onNewIntent(intent);
		setIntent(intent);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
   		// The framework's handling runs only if the delegate did not consume the item.
   		return activityDelegate.onMenuItemSelected(item) || super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();

    	activityDelegate.onPause();
    	ReaderApplication.onActivityPaused(this);

    	// The exit transition comes from the same SENDER extra that onCreate reads. A sender
    	// ending in PPdfReaderActivity gets (2, 3), the reverse of its (3, 2) in onCreate. Every
    	// other sender, the splash screen included, gets (2, 1).
    	Intent i = getIntent();
 		String activityName = i.getStringExtra("SENDER");
 		
 		if (activityName != null && activityName.endsWith("PPdfReaderActivity")) {
 			ReaderApplication.applyPendingTransition(this, 2, 3);
 		} else {
 			ReaderApplication.applyPendingTransition(this, 2, 1);
 		}
 		
    	// Only fragments that are ActivityAwareFragment instances are told that the host paused;
    	// all others are skipped.
    	List<Fragment> fragments = getSupportFragmentManager().getFragments();
    	if (fragments.size() > 0) {
    		for (Fragment fragment : fragments) {
    			if (fragment instanceof ActivityAwareFragment) {
    				((ActivityAwareFragment) fragment).onHostPause();
    			}
    		}
    	}
	}
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	activityDelegate.onPrepareOptionsMenu(menu);
    	return super.onPrepareOptionsMenu(menu);
    }
  
    @Override
    protected void onResume() {
    	super.onResume();

    	ReaderApplication.onActivityResumed(this);
		refreshAppState();
        
    	// The delegate's resume hook runs after ReaderApplication learns of the resume and before
    	// fragments get onHostResume.
    	activityDelegate.onPostResume();
     	
    	List<Fragment> fragments = getSupportFragmentManager().getFragments();
    	if (fragments.size() > 0) {
    		for (Fragment fragment : fragments) {
    			if (fragment instanceof ActivityAwareFragment) {
    				((ActivityAwareFragment) fragment).onHostResume();
    			}
    		}
    	}
    }
    
    protected void lockPortraitOnPhone() {
    	ReaderApplication.DisplayType displyType = FileUtils.getDisplayType(this);
    	// Only phones are locked to portrait; other display types keep their current orientation
    	// setting.
    	if (displyType == ReaderApplication.DisplayType.DISPLAY_PHONE) {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
    }

	protected void refreshAppState() {
		String errorString = null;
		((ReaderHost)getApplication()).getAnalytics().reportError(errorString);
	}

	@Override
	public void onResult(AdvertisingController controller) {
		// The cast assumes the controller passed to this listener is an AdvertisingService; any
		// other implementation would throw ClassCastException.
		AdvertisingService advertisingService = (AdvertisingService) controller;

		if (!advertisingService.isBannerDismissed()) {
			controller.showBanner(this);
		}

		// The delegate's onStart runs whether or not the banner was shown.
		activityDelegate.onStart();
	}
}

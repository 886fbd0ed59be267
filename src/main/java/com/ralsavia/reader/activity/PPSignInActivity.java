/*
 * Sign-in screen that lists the app bundles delivered by an IssueLoader and returns the chosen one
 * to its caller. onLoadFinished either shows an error dialog or fills the list through showApps,
 * and updateState switches which panels are visible. Global layout listeners measure the header
 * and the list once, giving headerOffset and scrollThreshold. updateSlidingPanel uses these,
 * together with the row heights cached by computeScrollOffset, to slide a panel up as the list
 * scrolls. Tapping a row puts the bundle's URL, project id, bundle id and the auth token into a
 * RESULT_OK intent and finishes.
 */
package com.ralsavia.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.common.SignInButton;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.view.roundedimageview.RoundedImageView;

import java.util.Hashtable;

import app.bundle.Bundle2;
import app.bundle.BundleConfig;
import app.callback.reload.Reloadable;


import com.ralsavia.android.weinmagazinde.R;

import app.loader.issue.IssueLoader;
import app.loader.issue.LoaderResult;
import app.reader4.ReaderApplication;
import app.reader4.ReaderHost;
import signin.AppListAdapter;

public class PPSignInActivity extends FragmentActivity implements View.OnClickListener,
		Reloadable,
		LoaderManager.LoaderCallbacks<LoaderResult<BundleConfig>>,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	/**
	 * LOGGED_OUT is handled by the default branch of updateState, and onReload is what selects it
	 * here.
	 */
	private enum SignInState { LOGGED_IN, DATA_DOWNLOADED, LOGGED_OUT };

	private ReaderHost appSettings;
	
	private RelativeLayout listContainer;
	
	private SignInButton signInButton;
	private TextView statusText;
	private ListView appList;
	
	/**
	 * Set the first time updateSlidingPanel takes its following branch. After that, the layout
	 * listener from setupSlidingPanel detaches and only onScroll moves the panel.
	 */
	private boolean headerPinned;
	
	private LinearLayout slidingPanel;
	private FrameLayout footerContainer;
	private View headerView;
	/**
	 * These guards keep the one-off measurements to the first layout pass, because those listeners
	 * stay registered.
	 */
	private boolean headerMeasured = false;
	private boolean listMeasured = false;
	private int headerHeight;
	private View signedOutView;
	private View signedInView;
	
	/**
	 * List header height minus headerHeight. It stays 0 until the second listener in measureHeader
	 * has run.
	 */
	private int headerOffset;
	
	/**
	 * Scroll offset recorded at the list's first layout, used as the zero point for the sliding
	 * panel.
	 */
	private int scrollThreshold;
	
	private View loadingView;

	/**
	 * Extra pixels that make the logo area 16:9 of the screen width on phones. It is 0 on other
	 * devices and after a LOGGED_IN update.
	 */
	private float headerExtraHeight = 0;

	private RoundedImageView avatarImage;

	private AlertDialog errorDialog;

	/**
	 * Row heights keyed by list position, filled in as each row becomes the first visible child.
	 */
	private Hashtable<Integer, Integer> itemHeights;

	private String authToken;
	private View clearFooterButton;

	/**
	 * Intent extra key for the auth token returned by onItemClick.
	 */
	public static String AUTH_TOKEN_KEY = "authToken";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		
		appSettings = ReaderApplication.getApp();

		// Must run before the adjustHeight and adjustTopMargin calls at the end of onCreate, which
		// add the value it computes.
		computeLogoHeight();
		
		slidingPanel = (LinearLayout) findViewById(R.id.sliding_panel);
		statusText = (TextView) findViewById(R.id.status_text);
		signInButton = findViewById(R.id.sign_in_button);
		signedOutView = findViewById(R.id.signed_out_view);
		clearFooterButton = findViewById(R.id.clear_footer_button);
		signedInView = findViewById(R.id.signed_in_view);
		appList = (ListView) findViewById(R.id.app_list);
		listContainer = (RelativeLayout) findViewById(R.id.list_container);
		footerContainer = (FrameLayout) findViewById(R.id.footer_container);
		loadingView = findViewById(R.id.loading_view);

		// Fires on every layout of the list, but only the first one records scrollThreshold.
		appList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!listMeasured) {
					scrollThreshold = computeScrollOffset();
					listMeasured = true;
				}
			}
		});
		
		headerView = createHeaderView();
		// Added as non-selectable, so tapping the header never reaches onItemClick.
		appList.addHeaderView(headerView, null, false);
		appList.setOnScrollListener(this);
		// Created before any layout pass, which is when computeScrollOffset first reads it.
		itemHeights = new Hashtable<>();
		
		measureHeader();
		setupSlidingPanel();
		
		avatarImage = findViewById(R.id.avatar_image);

		signInButton.setOnClickListener(this);

		adjustHeight(headerExtraHeight, R.id.logo_frame);
		adjustHeight(headerExtraHeight, R.id.logo_image);
		adjustTopMargin(headerExtraHeight, R.id.signed_in_view);
	}

	private void adjustHeight(float headerExtraHeight, int viewId) {
		View childView = findViewById(viewId);
		ViewGroup.LayoutParams childParams = childView.getLayoutParams();
		// Adds to an explicit pixel height, so the view needs a fixed height, since MATCH_PARENT
		// and WRAP_CONTENT are negative constants. The int cast drops the fraction.
		childParams.height = (int) (childParams.height + headerExtraHeight);
		childView.setLayoutParams(childParams);
	}

	private void adjustTopMargin(float headerExtraHeight, int viewId) {
		View childView = findViewById(viewId);
		// The view's parent must be a FrameLayout; any other parent's params make this cast throw.
		FrameLayout.LayoutParams childParams = (FrameLayout.LayoutParams) childView.getLayoutParams();
		childParams.topMargin = (int) (childParams.topMargin + headerExtraHeight);
		childView.setLayoutParams(childParams);
	}

	private int computeScrollOffset() {
		 // Estimates how far the list has scrolled: how far the first visible child has moved
		 // above the top, plus the cached heights of all earlier positions. For example, first
		 // visible position 2 with top -30 and cached heights 200 and 150 gives 30 + 200 + 150 =
		 // 380. Positions never seen as the first child add nothing, and an empty list gives 0.
		 View c = appList.getChildAt(0);
         int scroll = 0;
         if (c != null) {
             scroll = -c.getTop();
             itemHeights.put(appList.getFirstVisiblePosition(), c.getHeight());
             for (int i = 0; i < appList.getFirstVisiblePosition(); ++i) {
                 if (itemHeights.get(i) != null) {
                     scroll += itemHeights.get(i);
                 }
             }
         }
         return scroll;
	}

	private View createHeaderView() {
		LayoutInflater inflater = getLayoutInflater();
		return inflater.inflate(R.layout.sign_in_header, null);
	}
	
	private void updateSlidingPanel() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slidingPanel.getLayoutParams();

		int top = 0;

		int scrollOffset = computeScrollOffset();
		// Once the list has scrolled headerOffset past the threshold, the panel stays at
		// -headerOffset; before that it follows the scroll. With scrollThreshold 0 and
		// headerOffset 300, a scroll of 100 gives top -100, and a scroll of 350 gives -300.
		if (scrollOffset >= scrollThreshold + headerOffset) {
			top = headerOffset * -1;
		} else {
			top = computeScrollOffset() * -1 + scrollThreshold;
			headerPinned = true;
		}

		// The bottom margin is the top plus the panel's height from its layout params.
		layoutParams.setMargins(0, top, 0, top + layoutParams.height);
		slidingPanel.setLayoutParams(layoutParams);
	}

	private void setupSlidingPanel() {
		final View container = findViewById(R.id.sliding_panel);

		container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				if (!headerPinned) {
					updateSlidingPanel();
				} else {
					container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

	private void addFooter(BaseAdapter adapter) {
	    // Index distance between the last and first visible rows, header included, which is the
	    // number of visible rows minus one.
	    int last = appList.getLastVisiblePosition() - appList.getFirstVisiblePosition();

		View footerView;
		LayoutInflater inflater = getLayoutInflater();
		footerView = inflater.inflate(R.layout.sign_in_footer, null);

		// More items than that means the list scrolls, so the footer goes at the end of the list
		// with 16 dp of left and bottom padding. Otherwise it sits in footerContainer, where the
		// clear footer button can remove it. For example, visible positions 0 to 4 give last 4,
		// and an adapter with 6 items puts the footer in the list.
		if (adapter.getCount() - 1 > last) {
	        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
	        footerView.setLayoutParams(params);
	        footerView.setPadding(ReaderApplication.dpToPx(16), 0, 0, ReaderApplication.dpToPx(16));
	        appList.addFooterView(footerView, null, false);
		} else {
			footerContainer.addView(footerView);
		}
	}
	
	private void showApps(BundleConfig bundles) {
		final BaseAdapter adapter = new AppListAdapter(this, bundles);
		appList.setAdapter(adapter);
		// Posted so the list has laid out its rows before addFooter reads the visible positions.
		appList.post(new Runnable() {
		    @Override
		    public void run() {
		    	addFooter(adapter);
		    }
		});
		appList.setOnItemClickListener(this);
		
		// updateState hides loadingView, so the empty check below must run after it to show that
		// view again.
		updateState(SignInState.DATA_DOWNLOADED);

		if (!bundles.hasBundles()) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	private void computeLogoHeight() {
		ReaderApplication.DisplayType display = FileUtils.getDisplayType(this);

		if (display == ReaderApplication.DisplayType.DISPLAY_PHONE) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();

			int width = metrics.widthPixels;
			// Height of a 16:9 area at the screen width. A width of 1080 px gives 607.5, and with
			// a logo_height of 400 px the extra height would be 207.5.
			float actualRatio = 1f * width / 16 * 9;

			Resources res = getResources();
			float ratio = res.getDimension(R.dimen.logo_height);

			headerExtraHeight = actualRatio - ratio;
		}
	}

	private void measureHeader() {
		// Measurement happens in two steps. The activity's header is measured on its first layout,
		// and that listener removes itself; only then is the list header's listener added, so
		// headerOffset always uses a set headerHeight.
		final View header = findViewById(R.id.header);
		header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				headerHeight = header.getMeasuredHeight();
				headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (!headerMeasured) {
							headerOffset = headerView.getMeasuredHeight() - headerHeight;
							slidingPanel.setY(headerOffset);
							headerMeasured = true;
						}
					}
				});
			}
		});
	}

	private void showError(String errorText) {
		errorDialog = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.error_title))
			.setMessage("An error occurred loading the app list.\n\nReason: " + errorText)
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					errorDialog = null;
				}
			})
			.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					errorDialog = null;
				}
			})
			.show();
	}
	
	private void updateState(SignInState state) {
		switch (state) {
			case LOGGED_IN:
				// Only this state wires up the clear footer button.
				clearFooterButton.setOnClickListener(this);
				listContainer.setVisibility(View.INVISIBLE);
				signedOutView.setVisibility(View.INVISIBLE);
				signedInView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);

				adjustHeight(headerExtraHeight, R.id.signed_in_header);
				adjustTopMargin(headerExtraHeight, R.id.loading_view);
				// Zeroed after use so that a later LOGGED_IN does not grow these views again.
				headerExtraHeight = 0;
				break;

			case DATA_DOWNLOADED:
				listContainer.setVisibility(View.VISIBLE);
				signedInView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				break;

			default:
				signedOutView.setVisibility(View.VISIBLE);
				signInButton.setEnabled(true);
				statusText.setText("Signed out.");
				signedInView.setVisibility(View.INVISIBLE);
				// Dropping the adapter empties the list.
				appList.setAdapter(null);
				listContainer.setVisibility(View.INVISIBLE);
				loadingView.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onReload() {
		updateState(SignInState.LOGGED_OUT);
	}

	@Override
	public Loader<LoaderResult<BundleConfig>> onCreateLoader(int id, Bundle args) {
		// Returns a new IssueLoader for each request; the id and args are not used.
		return new IssueLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<LoaderResult<BundleConfig>> loader, LoaderResult<BundleConfig> result) {
		Exception error = result.getError();
		// While an error dialog is showing, further results are dropped; its OK button or
		// cancelling it clears the field.
		if (errorDialog == null) {
			if (error != null) {
				showError(error.getMessage());
			} else {
				showApps(result.getData());
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<LoaderResult<BundleConfig>> loader) {}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// The sign-in button only changes the status text here.
		if (id == R.id.sign_in_button) {
			statusText.setText("Loading…");

		} else if (id == R.id.clear_footer_button) {
			footerContainer.removeAllViews();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's single_issue view must carry its Bundle2 as its tag; without it, the calls
		// below fail with a NullPointerException.
		View singleIssue = view.findViewById(R.id.single_issue);

		Bundle2 bundle = (Bundle2)singleIssue.getTag();

		String firebaseUrl = bundle.getFirebaseUrl();
		String projectId = bundle.getProjectId();
		String bundleId = bundle.getBundleId();

		Intent resultIntent = new Intent();
		resultIntent.putExtra("FirebaseService.firebaseUrl", firebaseUrl);
		resultIntent.putExtra("projectId", projectId);
		resultIntent.putExtra("bundleId", bundleId);
		resultIntent.putExtra(AUTH_TOKEN_KEY, authToken);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Every scroll callback recomputes the panel position, including after headerPinned has
		// stopped the layout listener.
		updateSlidingPanel();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This screen extends FragmentActivity rather than BaseActivity, so it reports pause and
		// resume to ReaderApplication itself.
		ReaderApplication.onActivityPaused(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ReaderApplication.onActivityResumed(this);
	}
}

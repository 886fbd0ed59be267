/*
 * Shows a download overlay for one issue: cover thumbnail, progress bar, label, and start, cancel
 * and retry buttons. Button presses go to the ReaderView controller taken from the hosting
 * ReaderActivity. A press made before onReady is kept in pendingAction and replayed when onReady
 * runs. Progress arrives through updateProgress or updatePage, which build a label and apply it on
 * the UI thread. Reaching 100 hides the download label and, if the panel is still visible, asks
 * the controller to show loading. The issue, plus an optional starting progress and label, travel
 * in the fragment arguments.
 */
package reader2;

import com.ralsavia.android.weinmagazinde.R;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.BorderedShapeDrawable;
import com.ralsavia.reader.view.PPButtonFilled;
import com.ralsavia.reader.view.PPTextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import app.reader3.ReaderView;
import app.cache.BitmapCache;
import app.cache.ImageCallback;
import app.config.AppConfiguration;
import app.log.DebugAssertions;
import app.log.Logger;
import app.text.StringUtils;

public class DownloadPanelFragment extends Fragment {



	/**
	 * View ids double as action codes: the click listener matches on them and pendingAction stores
	 * them.
	 */
	private static final int startButtonId = R.id.startButton;
	private static final int cancelButtonId = R.id.cancelButton;
	private static final int retryButtonId = R.id.retryButton;

	private PPTextView labelView;
	private String label;
	/**
	 * Last progress value in percent; the bar's max is set to 100.
	 */
	private int progress = 0;
	private boolean ready = false;
	/**
	 * -1 means no pending action. Otherwise it holds the id of the button pressed before onReady,
	 * and only the latest press is kept.
	 */
	private int pendingAction = -1;

	private FrameLayout panel;

	private ReaderView controller;

	private ProgressBar progressBar;

	private int basicColor;
	private int glowColor;
	private int boxTextColor;

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Presses are ignored while controller is still null.
			if (controller != null && v != null) {
				int i = v.getId();
				if (i == startButtonId) {
					startClick();
				} else if (i == cancelButtonId || i == retryButtonId) {
					cancelClick();
				}
			}
		}

		private void cancelClick() {
			if (ready) {

				controller.hideProgress();
			}
			else
				pendingAction = cancelButtonId;
		}

		// The waiting dialog is posted whether or not the reader is ready.
		private void startClick() {
			showWaitingDialog();
			if (ready)
				controller.showLoading();
			else
				pendingAction = startButtonId;
		}
	};

	/**
	 * Start uses the configured theme colours, and cancel uses fixed greys with dark text. It runs
	 * on every populateView call, rebinding the same listener.
	 */
	private void bindButtons() {
		PPButtonFilled b;
		b = (PPButtonFilled) panel.findViewById(startButtonId);
		b.setOnClickListener(clickListener);
		b.setColors(basicColor, glowColor, boxTextColor);
		b = (PPButtonFilled) panel.findViewById(cancelButtonId);
		b.setOnClickListener(clickListener);
		b.setColors(0xFFCCCCCC, 0xFF888888, 0xFF212121);
	}

	private void showWaitingDialog() {
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing())
			return;
		// Posting to the main looper defers the show past the current message. The tag lookup
		// skips showing when a dialog with that tag is already registered.
		new Handler(activity.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				FragmentManager fm =  getFragmentManager();
				if (fm != null) {
					Fragment prev = fm.findFragmentByTag("reader.waiting.dialog");
					if (prev == null) {
						DialogFragment waitingDialog = InfoDialogFragment.create();
						waitingDialog.show(fm, "reader.waiting.dialog");
					}
				}


			}
		});
	}

	public static DownloadPanelFragment newInstance(IssueModel issue) {
		DownloadPanelFragment panel = new DownloadPanelFragment();
		Bundle args = new Bundle();
		args.putParcelable("key_issue", issue);
		panel.setArguments(args);
		return panel;
	}

	/**
	 * Carries the current progress and label into a new panel. onCreateView reads them back, with
	 * 0 and null as defaults.
	 */
	public static DownloadPanelFragment newInstanceWithProgress(IssueModel issue, int progress, String label) {
		DownloadPanelFragment panel = new DownloadPanelFragment();
		Bundle args = new Bundle();
		args.putParcelable("key_issue", issue);
		args.putInt("currentProgress", progress);
		args.putString("currentLabel", label);
		panel.setArguments(args);
		return panel;
	}

	/**
	 * Reached on the UI thread from updateProgress when the value hits 100. showLoading is
	 * requested only while the downloadPanel view is visible, so a panel already hidden by
	 * hideWaitingDialog does not start the reader.
	 */
	private void onLoadingCompleted() {
		View view = getView();
		if (view != null) {
			Logger.debug("Loading completed, dismissing download label");
			view.findViewById(R.id.downloadLabel).setVisibility(View.GONE);
			if (isLabelVisible()) {
				Logger.debug("Initializing reader");
				controller.showLoading();
			}
		}
	}

	/**
	 * Writes the same text to both the progress label and the box label, skipping whichever view
	 * is absent.
	 */
	private void setLabelText(String label) {
		if (labelView != null)
			labelView.setText(label);
		if (panel != null) {
			TextView t = (PPTextView) panel.findViewById(R.id.boxLabel);
			if (t != null)
				t.setText(label);
		}
	}

	/**
	 * progress is stored at once, but the views change only on the UI thread. With no activity
	 * attached, the view update is dropped and the stored value stays. The label field is not
	 * changed here.
	 */
	private void updateProgress(final int value, final String label) {
		progress = value;
		final Activity activity = getActivity();
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setProgressValue(value);
				setLabelText(label);

				if (value == 100)
					onLoadingCompleted();
			}
		});
	}

	private void setProgressValue(int progress) {
		if (progressBar != null) {
			progressBar.setIndeterminate(false);
			progressBar.setProgress(progress);
		}
	}

	/**
	 * Replays the action that was pressed before readiness. pendingAction keeps its value after
	 * the replay.
	 */
	public void onReady() {
		ready = true;
		if (pendingAction != -1) {
			if (pendingAction == startButtonId)
				controller.showLoading();
			else if (pendingAction == cancelButtonId || pendingAction == retryButtonId)
				controller.hideProgress();
		}
	}

	public String getLabel() {
		return label;
	}

	public int getProgress() {
		return this.progress;
	}

	/**
	 * Hides the whole panel and dismisses the waiting dialog with state loss allowed, so this can
	 * run after the activity has saved its state. Does nothing when the fragment has no view.
	 */
	public void hideWaitingDialog() {
		View view = getView();
		if (view != null) {
			view.findViewById(R.id.downloadPanel).setVisibility(View.GONE);
			FragmentManager fm = getFragmentManager();
			if (fm != null) {
				Fragment f = fm.findFragmentByTag("reader.waiting.dialog");
				if (f != null)
					((InfoDialogFragment) f).dismissAllowingStateLoss();
			}
		}
	}

	/**
	 * Needs onCreateView to have set panel, progressBar and labelView first. A progress of 0
	 * leaves the bar's indeterminate state as the layout sets it. The cover is cleared first, then
	 * filled asynchronously by BitmapCache through the callback.
	 */
	public void populateView() {
		panel.setVisibility(View.VISIBLE);


		progressBar.setMax(100);

		if (progress != 0) {
			progressBar.setIndeterminate(false);
			progressBar.setProgress(progress);
		}

		if (label != null) {
			labelView.setText(label);
		}
		bindButtons();
		final ImageView cover = (ImageView) panel.findViewById(R.id.cover);

		cover.setImageBitmap(null);
		final Bundle args = getArguments();
		if (args != null) {
			final IssueModel issue = args.getParcelable("key_issue");
			if (issue != null) {
				// getThumbnailUri() has to be non-null here. An empty URL string skips the cover
				// request.
				String url = issue.getThumbnailUri().toString();
				if (!StringUtils.isEmpty(url)) {
					ImageCallback callback = new ImageCallback() {


						@Override
						public void onLoadError(String source, Exception e) {
							Log.w("Ralsavia",
									"PPFolioreadeActivity.initDownloadPanel - exception loading cover: ",
									e);
							cover.setImageBitmap(null);
						}

						@Override
						public void onBitmapLoaded(String uri, Bitmap bitmap) {
							cover.setImageBitmap(bitmap);
						}
					};

					new BitmapCache().requestFile(url, callback);

				}

			} else {
				DebugAssertions.logMessage("PPIssue null in DownloadPanelFragment");
			}

		} else {
			DebugAssertions.logMessage("Args null in DownloadPanelFragment");
		}

	}

	/**
	 * Checks the downloadPanel child, not downloadLabel. It therefore stays true after loading
	 * completes, until the panel itself is hidden.
	 */
	public boolean isLabelVisible() {
		View panel = null;

		View f = getView();
		if (f != null) {
			panel = f.findViewById(R.id.downloadPanel);
		}
		return panel != null && panel.getVisibility() == View.VISIBLE;

	}

	public void resetProgress() {
		setProgressValue(0);
		setLabelText(getResources().getString(R.string.downloading));
	}

	/**
	 * Example: value 40 and size 12.5 give sizeStr "5" (0.4 × 12.5) and a total of "12.5", with at
	 * most two decimals. These fill the downloadProgressFormat string along with "40". The label
	 * is kept in this.label for getLabel.
	 */
	public void showProgressWithSize(int value, float size) {
		NumberFormat df = new DecimalFormat("###.##");
		String sizeStrTotal = df.format(size);
		String sizeStr = df.format((value / 100.0F * size));
		String progress = String.valueOf(value);
		this.label = getResources().getString(R.string.downloadProgressFormat,sizeStr,sizeStrTotal,progress);

		updateProgress(value, this.label);
	}

	/**
	 * Uses the plain downloading text and leaves this.label unchanged.
	 */
	public void showProgressPercent(int percent) {
		updateProgress(percent, getResources().getString(R.string.downloading));
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hands this fragment to ReaderDispatcher before any view exists.
		ReaderDispatcher.dispatchEvent(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		panel = (FrameLayout) inflater.inflate(R.layout.downloadPanel, container, false);
		Activity activity = getActivity();
		// Assumes the host is a ReaderActivity; any other activity throws ClassCastException here.
		controller = ((ReaderActivity) activity).getSearchIndex();

		// setting up progress and label
		progress = getArguments().getInt("currentProgress", 0);
		// getArguments() must be non-null, so the panel has to come from one of the factories.
		// newInstance leaves progress at 0 and label null.
		label = getArguments().getString("currentLabel");

		panel.findViewById(R.id.downloadPanel).setOnClickListener(new View.OnClickListener() {
			// do nothing, just to prevent click spread under the panel
			@Override
			public void onClick(View v) {}
		});
		progressBar = (ProgressBar) panel.findViewById(R.id.progressBar);

		AppConfiguration conf = AppConfiguration.getInstance();
		// glowColor falls back to basicColor, so an unset glow matches the basic colour.
		basicColor = conf.getColorWithDefault("css-basic-color", 0xFFFFFFFF);
		glowColor = conf.getColorWithDefault("css-glow", basicColor);
		boxTextColor = conf.getColorWithDefault("css-box-text", 0xFF000000);

		labelView = (PPTextView) panel.findViewById(R.id.progressLabel);
		labelView.setTextColor(basicColor);

		// Eight values, an x/y pair for each corner, all 5 pixels.
		float radii[] = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
		// Black with alpha 0xB2 (178 of 255), about 70 percent opaque.
		int color = Color.parseColor("#B2" + "000000");
		final BorderedShapeDrawable backgroundShape = new BorderedShapeDrawable(new RoundRectShape(radii, null, null), color, color, 0);
		final BorderedShapeDrawable backgroundShape2 = new BorderedShapeDrawable(new RoundRectShape(radii, null, null), color, color, 0);

		panel.findViewById(R.id.boxLabel).setBackgroundDrawable(backgroundShape2);
		PPTextView retryButton = (PPTextView) panel.findViewById(retryButtonId);
		retryButton.setBackgroundDrawable(backgroundShape);
		retryButton.setOnClickListener(clickListener);

		// populateView reads the fields set above, so it runs last.
		populateView();
		return panel;
	}

	public void hide() {
		hideWaitingDialog();
	}

	public boolean isDownloading() {
		return isLabelVisible();
	}

	public void updateProgress(int value, float size) {
		showProgressWithSize(value, size);
	}

	public void updatePage(int percent) {
		showProgressPercent(percent);
	}

	/**
	 * A panel made again (after a configuration change) starts from no progress.
	 */
	public void disableRestore() {
		// Only the arguments are cleared; this instance's progress and label fields keep their
		// values.
		Bundle args = getArguments();
		if (args != null) {
			args.remove("currentProgress");
			args.remove("currentLabel");
		}
	}

	/**
	 * Shows both the panel and the download label that onLoadingCompleted hid. Does nothing
	 * without a view.
	 */
	public void show() {
		View panel = null;
		View label = null;
		View f = getView();
		if (f != null) {
			panel = f.findViewById(R.id.downloadPanel);
			label = f.findViewById(R.id.downloadLabel);
		}
		if (panel != null)
			panel.setVisibility(View.VISIBLE);

		if (label != null)
			label.setVisibility(View.VISIBLE);
	}
}

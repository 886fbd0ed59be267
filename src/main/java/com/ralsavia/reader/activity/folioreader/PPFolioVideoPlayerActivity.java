/*
 * Plays one video full screen from the launching intent's data URI, reports playback to an
 * IssuePresenter tracker, and hands back the position it reached. onCreate reads the intent extras
 * and application state and wires up the MediaController. Each onResume registers the close
 * receiver, reports the video and runs loadVideo, which picks a file or URL, builds the
 * MediaPlayer and registers a SurfaceHolder callback. Once the surface exists the player is
 * prepared asynchronously, and PreparedListener seeks, starts playback and sizes the view. The
 * mediaPlayer field is shared with the inner classes and set to null whenever it is released, so
 * the controller, completion and back-press paths check it before use.
 */
package com.ralsavia.reader.activity.folioreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.ImageCache;
import com.ralsavia.android.weinmagazinde.R;

import app.reader4.ApplicationState;
import app.reader4.ReaderApplication;
import app.text.StringUtils;
import app.view.IssuePresenter;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.Injector;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PPFolioVideoPlayerActivity extends FragmentActivity {
	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
    private final CloseReceiver closeReceiver = new CloseReceiver();

	private String videoUrl;
    private Uri videoUri;
    /**
     * Playback start in milliseconds, taken from the "progress" extra; onPrepared seeks here
     * before starting.
     */
    private int startPosition;
	private MediaController mediaController;
	private FileDescriptor fileDescriptor;
	private LocalBroadcastManager broadcastManager;
	private ProgressBar progressBar;
	
	/**
	 * Prefix that getRelativeVideoPath strips from videoUrl; onCreate overwrites it with the
	 * "folioDirectory" extra, which is null when the extra is absent.
	 */
	private String folioDirectory = "";

	/**
	 * Package-private so ActivityTrackerBinder can assign it; nothing in this class sets it, and
	 * onResume calls it unconditionally, so it must be non-null by then.
	 */
	IssuePresenter tracker;

	private PPIssue issue;
	/**
	 * Page id captured once in onCreate and passed to openIssueAtPosition when playback starts.
	 */
	private String currentActivePage;
	
	/**
	 * Whole seconds, truncated; the duration is only meaningful after preparation, which is why
	 * onPrepared is the caller.
	 */
	private int getDurationSeconds() {
		return mediaPlayer.getDuration() / 1000; 
	}

	/**
	 * Truncating conversion used for every tracker call: 1999 ms gives 1, 999 ms gives 0.
	 */
	private int toSeconds(int ms) {
		return ms / 1000;
	}
	
	/**
	 * Takes the page id stored under "androidCurrentActivePage" in the shared ApplicationState and
	 * removes it, so the value is consumed here. JSONObject.get throws when the key is absent; the
	 * catch then skips the removal and the empty string is returned.
	 */
	private String readCurrentActivePage() {
		String idPagina = "";
		try {
			ApplicationState appState = ApplicationState.getInstance();
			JSONObject jsonState = appState.getFullState();
			Object page = jsonState.get("androidCurrentActivePage");
			idPagina = page.toString();
			appState.remove("androidCurrentActivePage");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return idPagina;
	}

	/**
	 * Removes every occurrence of folioDirectory from videoUrl. For example,
	 * "/data/folio/12/media/clip.mp4" with folioDirectory "/data/folio/12/" gives
	 * "media/clip.mp4". If either value is empty by StringUtils.isEmpty, videoUrl is returned
	 * unchanged.
	 */
	private String getRelativeVideoPath() {
		String result = videoUrl;
		if ((StringUtils.isEmpty(result) == false) && (StringUtils.isEmpty(folioDirectory) == false)) {
			result = result.replace(folioDirectory, "");
		}
		return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ReaderApplication.applyPendingTransition(this, 3, 2);
	    
		super.onCreate(savedInstanceState);

		Injector.registerFolioVideoPlayerActivity(this);
		
		setContentView(R.layout.videoPlayerActivity);
		
        broadcastManager = LocalBroadcastManager.getInstance(this);

		issue = ReaderApplication.getApp().getCurrentIssue();
		// Read only here, once per creation, because readCurrentActivePage deletes the key from
		// application state.
		currentActivePage = readCurrentActivePage();
		
    	Intent intent = this.getIntent();
    	videoUri = intent.getData();
    	// videoUrl stays null when the intent has no data; resolveVideoFile later rebuilds it from
    	// videoUri.
    	videoUrl = (videoUri != null) ? videoUri.toString() : null;
    	// Defaults to 0, so playback starts at the beginning when no resume point is passed.
    	startPosition = intent.getIntExtra("progress", 0);
    	folioDirectory = intent.getStringExtra("folioDirectory");
    	
    	// An orientation is requested only when the caller supplies videoOrientation; otherwise
    	// none is set here.
    	if (intent.hasExtra("videoOrientation")) {
    		int orientation = intent.getIntExtra("videoOrientation", 0);
    		applyOrientation(orientation);
    	}

    	progressBar = findViewById(R.id.videoProgressBar);
		surfaceView = findViewById(R.id.videoSurfaceView);
		
		// With the second argument false, the controller shows no rewind or fast-forward buttons.
		mediaController = new MediaController(this, false);
		// On a device whose Build.MODEL equals the checked string, the controller is never
		// anchored or given a PlayerControl, and no touch listener is added, so taps cannot show
		// it.
		if (Build.MODEL.equals("Kindle Fire")==false) {
			mediaController.setAnchorView(surfaceView);
			
			mediaController.setMediaPlayer(new PlayerControl());
			
			surfaceView.setOnTouchListener(new ControllerTouchListener());
		}
	}

	/**
	 * Runs on every onResume. Any exception from resolving the file, setting the data source or
	 * preparing the surface is logged and ends the activity.
	 */
	private void loadVideo() {
		try {
			File videoFile = resolveVideoFile();
			setUpDataSource(videoFile);
			setUpSurface();
		}
		catch(Exception e) {
			Log.w("Ralsavia", "PPFolioVideoPlayerActivity.onCreate() - exception playing video: ", e);
			this.finish();
		}
	}

	private File resolveVideoFile() {
		File videoFile;
		// Rebuilt from videoUri on each call; a null URI throws here, and loadVideo's catch then
		// finishes the activity.
		videoUrl = videoUri.toString();

		if(videoUrl.startsWith("http://")) {
			ImageCache cache = ImageCache.getInstance();
			videoFile = cache.getCacheEntry(videoUrl);
		} else {
			videoFile = new File(videoUrl);
		}
		return videoFile;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Re-fits the surface to the new display size; the platform calls this only for
		// configuration changes the activity handles itself.
		resizeVideoView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Detaches the controller from the surface view before the activity goes away.
		mediaController.setAnchorView(null);
		// Sent on every destroy, whether it follows a back press, completion of the video or a
		// close broadcast.
		sendVideoEndBroadcast();
	}

	private void sendVideoEndBroadcast() {
		Intent intent = new Intent("com.ralsavia.folioreader.view.overlays.FULLSCREEN_VIDEO_END");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ReaderApplication.applyPendingTransition(this, 2, 3);

		// Pairs with the registration in onResume, so close broadcasts are received only while the
		// activity is in the foreground.
		broadcastManager.unregisterReceiver(closeReceiver);

		ReaderApplication.onActivityPaused(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// CloseReceiver finishes the activity only when the broadcast's data URI equals this
		// video's URI.
		broadcastManager.registerReceiver(closeReceiver, new IntentFilter("com.ralsavia.reader.folio.PPFolioVideoPlayerActivity.close"));
		
		PPIssue currentIssue = ReaderApplication.getApp().getCurrentIssue();
		// This runs before loadVideo, but videoUrl is already set from the intent in onCreate.
		tracker.saveIssue(currentIssue, "video", getRelativeVideoPath(), null);
		
		ReaderApplication.onActivityResumed(this);
		
		// Runs after the tracker report. When surfaceDestroyed has released the player, this
		// builds a new one and waits for a new surface.
		loadVideo();
	}

	@Override
	public void onBackPressed() {
		Intent resultIntent = new Intent();
		
		// Position in ms, or 0 once the player has been released by surfaceDestroyed or
		// completion.
		int position = mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
		// Uses the same "progress" key that onCreate reads as the start position.
		resultIntent.putExtra("progress", position);
		
		// The result code and position extra go to whichever caller started this activity for a
		// result.
		setResult(42, resultIntent);
		tracker.trackPage("", videoUrl, toSeconds(position));
		
		// Released before super.onBackPressed finishes the activity, and nulled so later surface
		// or controller callbacks skip it.
		if(mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onBackPressed();
	}
	
	/**
	 * Maps 1 to landscape, 2 to portrait and any other value to sensor rotation. On JELLY_BEAN_MR2
	 * and later, the USER_ variants of landscape and portrait are chosen.
	 */
	private void applyOrientation(int videoOrientation) {
		int activityScreenOrientation;  
		
		switch (videoOrientation) {
		case 1:
			activityScreenOrientation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			break;
		case 2:				
			activityScreenOrientation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			break;
		default:
			activityScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
			break;
		}
		setRequestedOrientation(activityScreenOrientation);
	}
	
	/**
	 * Fits the video's aspect ratio to the display. For a 1920x1080 video on a 1080-wide,
	 * 1920-high portrait screen, scaledHeight is 1080/1920*1080 = 607, so the view becomes
	 * 1080x607. For a 640x480 video on a 1920x1080 landscape screen, scaledWidth is 640/480*1080 =
	 * 1440, which is no wider than the screen, so the view becomes 1440x1080.
	 */
	private void resizeVideoView() {
		int videoHeight = mediaPlayer.getVideoHeight();
		int videoWidth = mediaPlayer.getVideoWidth();
		
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		int scaledHeight = (int)((float)videoHeight / (float)videoWidth * screenWidth);
		int scaledWidth = (int)((float)videoWidth / (float) videoHeight * screenHeight);
		
		ViewGroup.LayoutParams videoLayoutParams = surfaceView.getLayoutParams();
		
		// A portrait screen, or a height-fitted width that would overflow the screen, switches to
		// fitting the full width instead.
		if ((screenHeight > screenWidth) || (scaledWidth > screenWidth)) {
			videoLayoutParams.width = screenWidth;
			videoLayoutParams.height = scaledHeight;
		}
		else {
			videoLayoutParams.height = screenHeight;
			videoLayoutParams.width = scaledWidth;
		}
		surfaceView.setLayoutParams(videoLayoutParams);
	}
	
	private void setUpDataSource(File videoFile) throws IOException {
		// A new player is built only when none is alive, because setDataSource may only be called
		// on a freshly created or reset MediaPlayer.
		if(mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			
			// An existing local file is opened and passed as a file descriptor; otherwise
			// MediaPlayer receives the URL string itself.
			if(videoFile.exists()) {
				FileInputStream fis = new FileInputStream(videoFile);
				fileDescriptor = fis.getFD();
				mediaPlayer.setDataSource(fileDescriptor);
			} else {
				mediaPlayer.setDataSource(videoUrl);
			}
		}
	}
	
	/**
	 * Preparation is deferred to SurfaceCallback.surfaceCreated, so the player is prepared only
	 * once there is a surface to draw on.
	 */
	private void setUpSurface() {
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(new SurfaceCallback());
	}
	
	/**
	 * Ties the player's lifetime to the surface: created means prepare, changed means resize,
	 * destroyed means release.
	 */
	private class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			resizeVideoView();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Uses the activity's surfaceHolder field, which is the holder setUpSurface registered
			// this callback on.
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setOnPreparedListener(new PreparedListener());
			mediaPlayer.setOnCompletionListener(new CompletionListener());
			
			try {
				// Asynchronous, so PreparedListener continues once the source is ready. An
				// IllegalStateException from a wrong player state is only printed; onPrepared
				// never runs and the progress bar stays visible.
				mediaPlayer.prepareAsync();
			} catch(IllegalStateException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Resets, releases and drops the player, so the next resume builds a fresh one in
			// setUpDataSource.
			if(mediaPlayer != null) {
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}
	
	/**
	 * Seeks before starting, so playback resumes at startPosition, for example 90000 ms handed
	 * back by an earlier back press.
	 */
	private class PreparedListener implements MediaPlayer.OnPreparedListener {

		@Override
		public void onPrepared(MediaPlayer mp) {
			progressBar.setVisibility(android.view.View.GONE);
			
			mediaPlayer.seekTo(startPosition);
			mediaPlayer.start();
			
			// Video dimensions are only known after preparation, so the view is sized again here.
			resizeVideoView();

			tracker.openIssueAtPosition(issue, currentActivePage, "", videoUrl, getDurationSeconds());
		}
	}
	
	/**
	 * When the video ends, the player is released and the activity closes, which triggers the end
	 * broadcast in onDestroy; no result is set on this path.
	 */
	private class CompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if(mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			
			PPFolioVideoPlayerActivity.this.finish();
		}
	}
	
	/**
	 * The adapter through which the MediaController drives mediaPlayer. Each method does nothing
	 * or reports 0 or false once the player is released, and buffer percentage and audio session
	 * id are always reported as 0.
	 */
	private class PlayerControl implements MediaController.MediaPlayerControl {

		@Override
		public boolean canPause() {
			return true;
		}

		@Override
		public boolean canSeekBackward() {
			return true;
		}

		@Override
		public boolean canSeekForward() {
			return true;
		}

		@Override
		public int getAudioSessionId() {
			return 0;
		}

		@Override
		public int getBufferPercentage() {
			return 0;
		}

		@Override
		public int getCurrentPosition() {
			return (mediaPlayer != null) ? mediaPlayer.getCurrentPosition() : 0;
		}

		@Override
		public int getDuration() {
			return (mediaPlayer != null) ? mediaPlayer.getDuration() : 0;
		}

		@Override
		public boolean isPlaying() {
			return (mediaPlayer != null) ? mediaPlayer.isPlaying() : false;
		}

		@Override
		public void pause() {
			if(mediaPlayer != null) {
				mediaPlayer.pause();
				// Reports the paused position in whole seconds.
				tracker.trackPage("", videoUrl, toSeconds(getCurrentPosition()));
			}
		}

		@Override
		public void seekTo(int pos) {
			if(mediaPlayer != null) {
				mediaPlayer.seekTo(pos);
			}
		}

		@Override
		public void start() {
			if(mediaPlayer != null) {
				// Starting from position 0 is not reported; resuming from a later point is
				// reported as progress before playback continues.
				int progress = getCurrentPosition();
				if (progress > 0) {
					tracker.trackProgress("", videoUrl, toSeconds(progress));
				}
				mediaPlayer.start();

			}
		}
		
	}

	/**
	 * Consumes the touch when the controller opens; if showing it throws, returns false so the
	 * event passes on.
	 */
	private class ControllerTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean handled = true;
			try {
				mediaController.show();
			}
			catch (Exception ex) {
				Log.w("Ralsavia", "PPFolioVideoPlayerActivity.onTouuch() - exception trying to open the media controller: ", ex);
				handled = false;
			}
			return handled;
		}
	}

	/**
	 * The action alone does not pick an activity; only a broadcast whose data URI equals videoUri
	 * finishes this one.
	 */
	private class CloseReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			Uri uri = intent.getData();
			if (uri.equals(videoUri)) {
				PPFolioVideoPlayerActivity.this.finish();
			}
		}
	}
}

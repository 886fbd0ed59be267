/*
 * Shows a borderless, untitled dialog with a play/pause button, elapsed and total time labels and
 * a seek bar, for audio at a URL passed in through newInstance. onCreate reads the URL from the
 * arguments, onCreateView binds the views, and onActivityCreated then builds the AudioPlayer and
 * wires the button and seek bar to it. The player therefore exists only after that callback, and
 * onDetach releases it. The public setters take milliseconds and need the views from onCreateView
 * to be bound.
 */
package app.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;


import com.ralsavia.android.weinmagazinde.R;


import audio.AudioPlayer;

public class AudioDialog extends DialogFragment  {
	
	private AudioPlayer player;
	private ImageView playPauseButton;
	private TextView positionLabel;
	private TextView durationLabel;
	private SeekBar seekBar;
	private String url;
	
	/**
	 * Stores the URL in the fragment arguments under "AudioDialog.url" so it survives recreation
	 * of the fragment; onCreate reads it back from there.
	 */
	public static AudioDialog newInstance(String url) {
		final AudioDialog ret = new AudioDialog();
		final Bundle args = new Bundle();
		args.putString("AudioDialog.url", url);
		ret.setArguments(args);
		return ret;
	}
	
	/**
	 * requestFeature must be called before the dialog gets its content, so it runs here while the
	 * dialog is being created; the transparent background leaves the visible frame to the layout.
	 */
	private void configureWindow(final Dialog dlg) {
		final Window window = dlg.getWindow();
		if (window != null) {
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}
	
	/**
	 * Sets the secondary progress, drawn behind the thumb, on the same millisecond scale that
	 * setSeekProgress uses.
	 */
	public void	setBufferProgress(int milliseconds) {
		seekBar.setSecondaryProgress(milliseconds);
	}
	
	/**
	 * Integer division truncates, so 59999 ms shows as 59 seconds.
	 */
	public void setPositionText(int milliseconds) {
		// formatElapsedTime expects seconds, so the milliseconds are converted to seconds
		// before formatting.
		positionLabel.setText(DateUtils.formatElapsedTime(null, milliseconds / 1000));
	}
	
	public void showPlayIcon() {
		playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.playIcon));
	}
	
	/**
	 * Besides switching the icon, this fills the duration label; for example 125000 ms becomes 125
	 * s, which is shown as 2 minutes 5 seconds.
	 */
	public void showPauseIcon(int milliseconds) {
		playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.pauseIcon));
		durationLabel.setText(DateUtils.formatElapsedTime(null, milliseconds / 1000));
	}
	
	public void setSeekProgress(int milliseconds) {
		seekBar.setProgress(milliseconds);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Built here rather than in onCreate because it needs the activity and is handed this
		// dialog, whose views were bound in onCreateView.
		this.player = new AudioPlayer(this, getActivity(), url);
		
		playPauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AudioDialog.this.player.togglePlayback();
			}
		});

		this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			// Keeps the last position the user dragged to, which is applied only when the touch
			// ends, so a drag seeks once. A stored value of 0 means no seek is made.
			private int progress = 0;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (progress != 0) {
					AudioDialog.this.player.seekTo(progress);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress set from code through setSeekProgress is ignored so it cannot overwrite
				// the user's drag position.
				if (fromUser) {
					this.progress = progress;
				}
			}
		});
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Relies on the arguments set by newInstance.
		url = getArguments().getString("AudioDialog.url");
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {		
		final Dialog ret = super.onCreateDialog(savedInstanceState);
		configureWindow(ret);
		return ret;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View ret = inflater.inflate(R.layout.audioDialog, container, false);		
		playPauseButton = ret.findViewById(R.id.playPauseButton);
		positionLabel = ret.findViewById(R.id.positionLabel);
		durationLabel = ret.findViewById(R.id.durationLabel);
		seekBar = ret.findViewById(R.id.seekBar);
		// SRC_IN tints the bar and the thumb white while keeping their shapes.
		seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		return ret;
	}

	@Override
	public void onDetach() {	
		// player is assigned in onActivityCreated, so this expects that callback to have run
		// first.
		player.release();
		super.onDetach();
	}
}

/*
 * Drives a MediaPlayer through prepare, play, pause, seek, completion and error, and uses a
 * main-thread Handler to refresh the dialog's position every 500 ms while playing. The prepared
 * flag gates every control: before onPrepared, and after an error or release, togglePlayback and
 * seekTo do nothing. The tick reschedules itself only while the player is playing, and each
 * stopping path also removes it. release frees the MediaPlayer and stops the tick, after which the
 * object does nothing.
 */
package audio;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.fragment.AudioDialog;
import app.log.Logger;

import java.io.IOException;

/**
 * Plays one audio file (MediaPlayer, streamed from its URL) and keeps the AudioDialog that
 * controls it up to date: play/pause icon, duration, position and buffer progress. It starts
 * playing as soon as it is prepared. A player made without a URL stays idle.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

    private static final int TICK_MILLIS = 500;

    private final AudioDialog dialog;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    /**
     * Set by onPrepared and cleared by onError and release; the calls that need a prepared player
     * check it first.
     */
    private boolean prepared;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The chain ends by itself as soon as playback stops or the player is gone.
            if (player != null && prepared && player.isPlaying()) {
                int position = player.getCurrentPosition();
                if (dialog != null) {
                    dialog.setPositionText(position);
                    dialog.setSeekProgress(position);
                }
                handler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    public AudioPlayer() {
        // With no dialog, activity or URL, no MediaPlayer is made, so every control returns at
        // once and release does nothing.
        this(null, null, null);
    }

    public AudioPlayer(AudioDialog dialog, Activity activity, String url) {
        this.dialog = dialog;
        // Both are needed, because the activity serves as the Context for setDataSource; without
        // either one the player stays null.
        if (url == null || activity == null) {
            return;
        }
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build());
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(activity, Uri.parse(url));
            // prepareAsync returns at once, and onPrepared later starts playback on its own. A
            // failure here is only logged and leaves prepared false.
            player.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            Logger.warning("AudioPlayer - cannot play " + url + ": " + e.getMessage());
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        play();
    }

    private void play() {
        player.start();
        if (dialog != null) {
            dialog.showPauseIcon(player.getDuration());
        }
        // Removing the tick before posting it keeps a single tick chain when play runs while one
        // is still pending, for example on a resume right after a pause.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    /**
     * Pauses when playing, plays when paused; nothing before the file is prepared.
     */
    public void togglePlayback() {
        if (player == null || !prepared) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(tick);
            if (dialog != null) {
                dialog.showPlayIcon();
            }
        } else {
            play();
        }
    }

    public void seekTo(int milliseconds) {
        if (player == null || !prepared) {
            return;
        }
        player.seekTo(milliseconds);
        if (dialog != null) {
            dialog.setPositionText(milliseconds);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(tick);
        if (dialog != null) {
            dialog.showPlayIcon();
            dialog.setSeekProgress(0);
            dialog.setPositionText(0);
        }
        // Rewinds to the start while prepared stays true, so the next togglePlayback plays from
        // the beginning.
        mp.seekTo(0);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (dialog != null && prepared) {
            // Converts the percentage to milliseconds so that buffer and seek progress share one
            // scale: 40% of a 300000 ms track gives 120000. The product is an int, so it stays in
            // range for tracks up to about 21474836 ms.
            dialog.setBufferProgress(mp.getDuration() * percent / 100);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.warning("AudioPlayer - playback error " + what + "/" + extra);
        // Clearing prepared makes toggle and seek do nothing from here on. Returning true marks
        // the error as handled, so MediaPlayer does not also call onCompletion.
        prepared = false;
        handler.removeCallbacks(tick);
        if (dialog != null) {
            dialog.showPlayIcon();
        }
        return true;
    }

    public void release() {
        handler.removeCallbacks(tick);
        if (player != null) {
            player.release();
            // Nulling the field makes later controls do nothing and makes a second release
            // harmless.
            player = null;
        }
        prepared = false;
    }
}

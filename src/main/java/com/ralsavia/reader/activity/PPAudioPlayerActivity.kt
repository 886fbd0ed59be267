/*
 * Plays one audio item named by the Intent's data URI, with a play/pause button, 10-second skip
 * buttons and a seek bar. Control runs onCreate → loadAudio → resolveFile → setupPlayer;
 * prepareAsync then calls PreparedListener, which wires the controls in setupControls. A Timer
 * fires every 250 ms and posts PositionUpdater to the main thread to move the seek bar and the
 * time label. startPlayback and pausePlayback restart that timer, and releasePlayer cancels it
 * together with the player. When playback completes, the player is rebuilt but not started again,
 * because autoPlay is true only for the first preparation.
 */
package com.ralsavia.reader.activity

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar

import androidx.fragment.app.FragmentActivity

import app.cache.ImageCache

import com.ralsavia.android.weinmagazinde.R

import app.reader4.ReaderApplication

import com.ralsavia.reader.util.Injector
import com.ralsavia.reader.view.PPTextView

import java.io.File
import java.io.FileDescriptor
import java.io.IOException
import java.util.Timer
import java.util.TimerTask

class PPAudioPlayerActivity : FragmentActivity() {
    /**
     * This field is null between releasePlayer and the next setupPlayer. Listeners and controls
     * receive the player instance directly, so they keep the instance that was prepared.
     */
    private var mediaPlayer: MediaPlayer? = null
    private lateinit var dataUri: String
    /**
     * Set in onCreate and cleared after the first onPrepared, so only the first load seeks to 0
     * and starts by itself.
     */
    private var autoPlay: Boolean = true
    private var positionTimer: Timer? = null
    private lateinit var playPauseButton: ImageView
    private lateinit var forwardButton: ImageView
    private lateinit var backwardButton: ImageView
    private lateinit var seekBar: SeekBar
    private lateinit var currentPositionTextView: PPTextView
    private lateinit var durationTextView: PPTextView
    private lateinit var audioContentView: View
    private lateinit var fd: FileDescriptor
    private lateinit var progressBar: ProgressBar

    private inner class CompletionListener : MediaPlayer.OnCompletionListener {
        override fun onCompletion(m: MediaPlayer) {
            // Releasing and then reloading gives a freshly prepared player. The seek bar is left
            // at max so the UI shows the end, and because autoPlay is already false the new player
            // waits for a tap.
            releasePlayer()
            playPauseButton.setImageResource(R.drawable.playIcon)
            seekBar.progress = seekBar.max
            loadAudio()
        }
    }

    private inner class PreparedListener : MediaPlayer.OnPreparedListener {
        override fun onPrepared(p: MediaPlayer) {
            if (autoPlay) {
                p.seekTo(0)
                p.start()
            }
            // setupControls reads autoPlay, so it must run before the flag is cleared on the next
            // line.
            setupControls(p)
            autoPlay = false
        }
    }

    /**
     * Example: 125000 ms → 125 s → 2 min, 5 s → "02:05". Minutes are not capped, so 3600000 ms
     * gives "60:00".
     */
    private fun formatTime(milliseconds: Int): String {
        var seconds = milliseconds / 1000
        val minutes = seconds / 60
        seconds %= 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    private fun resolveFile(): File? {
        // Only http(s) URIs are looked up in the cache, and any other URI yields null, which makes
        // loadAudio finish the activity. The returned entry need not exist on disk.
        return if (dataUri.startsWith("http://") || dataUri.startsWith("https://")) {
            ImageCache.getInstance().getCacheEntry(dataUri)
        } else {
            null
        }
    }

    @Throws(IOException::class)
    private fun setupPlayer(file: File) {
        // Any earlier player and timer are released first, so at most one of each is alive.
        releasePlayer()
        mediaPlayer = MediaPlayer()
        if (file.exists()) {
            val fis = java.io.FileInputStream(file)
            fd = fis.fd
            mediaPlayer!!.setDataSource(fd)
        } else {
            // When no cached file exists on disk, the player streams directly from the URI.
            mediaPlayer!!.setDataSource(dataUri)
        }
        mediaPlayer?.setOnPreparedListener(PreparedListener())
        mediaPlayer?.setOnCompletionListener(CompletionListener())
        try {
            // Returns at once; the controls become usable only when PreparedListener runs.
            mediaPlayer?.prepareAsync()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    private fun loadAudio() {
        // Both a missing file and any exception while setting the data source close the activity.
        try {
            val file = resolveFile()
            if (file != null) {
                setupPlayer(file)
            } else {
                finish()
            }
        } catch (e: Exception) {
            finish()
        }
    }

    private fun pausePlayback(player: MediaPlayer) {
        try {
            if (player.isPlaying) {
                player.pause()
            }
        } catch (e: IllegalStateException) {}
        playPauseButton.setImageResource(R.drawable.playIcon)
        // The timer is restarted even when pausing, so the position display keeps refreshing while
        // paused.
        startPositionTimer(player)
    }

    private fun releasePlayer() {
        try {
            // stop can throw when the player never finished preparing; the exception is swallowed
            // so release and timer cleanup still run.
            mediaPlayer?.stop()
        } catch (e: IllegalStateException) {}
        mediaPlayer?.release()
        mediaPlayer = null
        positionTimer?.cancel()
        positionTimer = null
    }

    private fun seekPlayerTo(player: MediaPlayer, msec: Int) {
        try {
            player.seekTo(msec)
        } catch (e: IllegalStateException) {}
    }

    private fun setupControls(player: MediaPlayer) {
        progressBar.visibility = View.GONE
        audioContentView.visibility = View.VISIBLE

        // Duration is in milliseconds, so seek-bar progress is in milliseconds as well.
        seekBar.max = player.duration
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Position updates pause during a drag so they don't move the thumb; releasing it
                // seeks and always resumes playback.
                positionTimer?.cancel()
            }
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                player.seekTo(seekBar.progress)
                startPlayback(player)
            }
        })

        // On the first preparation only, the display is reset to 00:00 and the position timer
        // starts.
        if (autoPlay) {
            currentPositionTextView.text = formatTime(0)
            seekBar.progress = 0
            startPositionTimer(player)
        }

        durationTextView.text = formatTime(player.duration)

        playPauseButton.setOnClickListener {
            val isPlaying = player.isPlaying
            if (isPlaying) {
                pausePlayback(player)
            } else if (!isPlaying) {
                startPlayback(player)
            }
        }

        forwardButton.setOnClickListener {
            // Skips use the seek-bar value, which can trail the real position by up to one 250 ms
            // tick. Example: at 55000 of 60000, 65000 exceeds max, so the player seeks to the end;
            // if progress already equals the duration, the tap does nothing.
            val ff10s = seekBar.progress + 10000
            if (ff10s > seekBar.max) {
                if (seekBar.progress == player.duration) {
                    return@setOnClickListener
                }
                seekPlayerTo(player, player.duration)
            } else {
                seekPlayerTo(player, seekBar.progress + 10000)
            }
            startPlayback(player)
        }

        backwardButton.setOnClickListener {
            val rewind10s = seekBar.progress - 10000
            // Example: at 4000 ms, 4000 − 10000 = −6000 is below 0, so the player seeks to 0.
            if (rewind10s < 0) {
                seekPlayerTo(player, 0)
            } else {
                seekPlayerTo(player, seekBar.progress - 10000)
            }
            startPlayback(player)
        }
    }

    private class PositionUpdater(
        private val activity: PPAudioPlayerActivity,
        private val player: MediaPlayer
    ) : Runnable {
        /**
         * Runs on the main thread. currentPosition can throw on a player in the wrong state, and
         * such a tick is simply skipped.
         */
        override fun run() {
            try {
                activity.seekBar.progress = player.currentPosition
                activity.currentPositionTextView.text = activity.formatTime(player.currentPosition)
            } catch (e: IllegalStateException) {}
        }
    }

    // Posts a position update to the main thread on every timer tick.
    private class PositionTimerTaskWrapper(
        private val activity: PPAudioPlayerActivity,
        private val player: MediaPlayer
    ) : TimerTask() {
        override fun run() {
            Handler(Looper.getMainLooper()).post(PositionUpdater(activity, player))
        }
    }

    private fun startPositionTimer(player: MediaPlayer) {
        // Cancelling first keeps a single timer. Each new timer is a non-daemon thread that ticks
        // every 250 ms with no initial delay.
        positionTimer?.cancel()
        val task = PositionTimerTaskWrapper(this, player)
        val timer = Timer("currentPositionTimer", false)
        timer.scheduleAtFixedRate(task, 0, 250)
        positionTimer = timer
    }

    private fun startPlayback(player: MediaPlayer) {
        try {
            if (!player.isPlaying) {
                player.start()
            }
        } catch (e: IllegalStateException) {}
        playPauseButton.setImageResource(R.drawable.pauseIcon)
        startPositionTimer(player)
    }

    override fun onBackPressed() {
        releasePlayer()
        finish()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate; onPause applies the same two values in reverse order.
        ReaderApplication.applyPendingTransition(this, 3, 2)
        super.onCreate(savedInstanceState)
        Injector.registerAudioPlayerActivity(this)
        setContentView(R.layout.audioPlayer)
        autoPlay = true
        // A missing data URI becomes the text "null", which fails the http(s) check, so the
        // activity finishes.
        dataUri = intent.data.toString()

        progressBar = findViewById(R.id.progressBar)
        audioContentView = findViewById(R.id.audioContentView)
        playPauseButton = findViewById(R.id.playPauseButton)
        forwardButton = findViewById(R.id.forwardButton)
        backwardButton = findViewById(R.id.backwardButton)
        seekBar = findViewById(R.id.seekBar)
        currentPositionTextView = findViewById(R.id.textCurrentPosition)
        durationTextView = findViewById(R.id.textDuration)

        loadAudio()
    }

    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        ReaderApplication.applyPendingTransition(this, 2, 3)
    }
}

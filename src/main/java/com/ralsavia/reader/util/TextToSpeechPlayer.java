/*
 * Reads text aloud: each sentence is synthesized into a numbered WAV file in a cache folder, and
 * the files are played one after another with a MediaPlayer. speak splits the text on periods and
 * queues synthesis, and the utterance listener starts playback once file tts_0 is written. The
 * completion listener then moves through the segments until the last one and rewinds to the first.
 * idle, segment and segMentC are shared by speak, the listeners and stop. Calling speak while not
 * idle resumes playback instead of starting new text; stop and release delete the files.
 */
package com.ralsavia.reader.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.HashMap;

public class TextToSpeechPlayer implements TextToSpeech.OnInitListener {

  private final AppCompatActivity activity;

  private boolean idle = true;
  private Callback callback;
  /**
   * The status starts as ERROR, so speak returns false until onInit reports success.
   */
  private int ttsStatus = TextToSpeech.ERROR;

  private TextToSpeech tts;
  private MediaPlayer mediaPlayer;
  private String cacheDir;
  private int segMentC;
  private int segment = 0;

  public static interface Callback {
    public void onSpeakStart();

    public void onSpeakStop();
  }

  /**
   * Constructor for TextToSpeechPlayer
   */
  public TextToSpeechPlayer(AppCompatActivity activity, Callback callback) {
    this.activity = activity;
    this.callback = callback;

    cacheDir = activity.getFilesDir() + "/cache/tts/";
    File dir = new File(cacheDir);
    if (!dir.exists())
      dir.mkdirs();

    initPlayers();
  }
  
  private void prepareUri(Uri uri) {
    mediaPlayer.reset();
    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    try {
      mediaPlayer.setDataSource(activity, uri);
      mediaPlayer.prepare();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void startPlayback() {
    mediaPlayer.start();
    activity.invalidateOptionsMenu();
  }

  private void deleteCacheFiles() {

    for (int i = 0; i < segMentC; i++) {
      File file = new File(cacheDir + "tts_" + i + ".wav");
      if (file.exists())
        file.delete();
    }
  }

  private void initPlayers() {

    mediaPlayer = new MediaPlayer();
    tts = new TextToSpeech(activity, this);
    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
      
      @Override
      public void onStart(String utteranceId) {
      }
      
      @Override
      public void onError(String utteranceId) {
      }
      
      @Override
      public void onDone(String utteranceId) {
        // Only the first file starts playback. Later segments are played from the completion
        // listener, without waiting for their own onDone.
        if(utteranceId.equals("tts_0")){
          callback.onSpeakStop();
          Uri uri = Uri.parse("file://" + cacheDir + utteranceId + ".wav");
          prepareUri(uri);
          startPlayback();
        }
      }
    });
    mediaPlayer.setOnCompletionListener(completionListener);
  }

  public void release(){
    if(mediaPlayer!=null){
      // stop can throw when the player was never prepared; the exception is ignored so that
      // release still runs.
      try {
        mediaPlayer.stop();
      } catch (IllegalStateException e) {
      }
      mediaPlayer.release();
      deleteCacheFiles();
    }
    if (tts != null)
      tts.shutdown();
  }
  public boolean isPlaying() {
    return mediaPlayer != null && mediaPlayer.isPlaying();

  }

  public void stop() {
    // Resetting idle makes the next speak start new text instead of resuming.
    idle=true;
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.reset();
    }
    if (callback != null)
      callback.onSpeakStop();

    // Stops any synthesis still in progress, so no further files are written.
    if (tts.isSpeaking())
      tts.stop();

    // Deletes files up to the current segMentC.
    deleteCacheFiles();
  }

  MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

    @Override
    public void onCompletion(MediaPlayer mp) {

      // segMentC is the count, so the last written file is segMentC - 1.
      if (segment < segMentC - 1) {
        ++segment;
        Uri uri = Uri.parse("file://" + cacheDir + "tts_" + segment + ".wav");
        prepareUri(uri);
        startPlayback();
      } else {
        // Example: with 3 segments, the player advances after segments 0 and 1, and after 2 it
        // prepares segment 0 without starting it. idle stays false, so a later speak replays from
        // the start.
        segment = 0;
        Uri uri = Uri.parse("file://" + cacheDir + "tts_" + segment + ".wav");
        prepareUri(uri);
        activity.invalidateOptionsMenu();
      }
    }
  };

  @Override
  public void onInit(int status) {
    ttsStatus = status;
    if (activity != null) {
      activity.invalidateOptionsMenu();
    }
  }

  @SuppressWarnings("deprecation")
  public boolean speak(String text) {

    if (ttsStatus == TextToSpeech.SUCCESS) {
      if (idle) {
        callback.onSpeakStart();
        segMentC = 0;
        segment = 0;
        idle = false;
        // The limit of 255 caps the number of pieces; the last piece keeps the rest of the text,
        // periods included. A positive limit keeps trailing empty strings, so "A. B." gives "A", "
        // B" and "", and the empty piece is synthesized too.
        String[] sentences = text.split("\\.", 255);

        // One map is reused for every sentence; its id is overwritten before each call.
        HashMap<String, String> params = new HashMap<String, String>();

        String utteranceId;
        for (String sentence : sentences) {
          utteranceId = "tts_" + (segMentC++);
          // The utterance id is put before each call, so every file is tagged with its own
          // sentence's id.
          params.put("utteranceId", utteranceId);
            tts.synthesizeToFile(sentence, params, cacheDir + utteranceId + ".wav");
        }

      } else {
        // Not idle means a text is already loaded, so this resumes paused playback.
        mediaPlayer.start();
      }
      return true;
    }
    return false;
  }

  public void pause() {
    if (mediaPlayer != null) {
      mediaPlayer.pause();
    }
  }
}

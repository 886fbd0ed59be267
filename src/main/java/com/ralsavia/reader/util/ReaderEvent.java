package com.ralsavia.reader.util;

/**
 * An event of the reader that the playback states (app.playback.PlaybackState) react to.
 */
public interface ReaderEvent {
}

package app.playback;

import com.ralsavia.reader.util.ReaderEvent;

/**
 * Inert state: ignores every event and message and keeps no reference to its host.
 */
public class StoppedState implements PlaybackState {

    /**
     * Constructor.
     *
     * @param host the playback state machine host.
     */
    public StoppedState(PlaybackHost host) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onEvent(ReaderEvent event) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMessage(String payload) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "STOPPED";
    }
}

package app.playback;

import com.ralsavia.reader.util.ReaderEvent;

/**
 * Placeholder state that ignores all input, keeps no reference to its host and is named "VOID".
 */
public class VoidState implements PlaybackState {

    /**
     * Constructor.
     *
     * @param host the playback state machine host.
     */
    public VoidState(PlaybackHost host) {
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
        return "VOID";
    }
}

package app.playback;

/**
 * This is the {@code PlaybackHost} interface definition. This is an abstraction of the playback state machine host
 * environment.
 */
public interface PlaybackHost {

    /**
     * Attaches the given state to the state machine.
     *
     * @param state the state to attach.
     */
    void attachState(PlaybackState state);
}

package app.playback;

import com.ralsavia.reader.util.ReaderEvent;

/**
 * This is the base definition of a state for the playback state machine.
 * <p>
 * This also defines the {@link PlaybackCommand} enumeration, listing the playback commands by name.
 */
public interface PlaybackState {

    /**
     * This is the list of possible playback commands, each with its name.
     */
    enum PlaybackCommand {
        /**
         * Each command carries a lowercase label; getName returns it, so START gives "start" while
         * name() still gives "START".
         */
        START("start"), STOP("stop"), PAUSE("pause"), RESUME("resume");
        private final String label;

        PlaybackCommand(String label) {
            this.label = label;
        }

        public String getName() {
            return label;
        }
    }

    /**
     * Template function. This lets the state react to an event.
     *
     * @param event the event triggering this call.
     */
    void onEvent(ReaderEvent event);

    /**
     * Template function. This lets the state react to a message.
     *
     * @param payload the message.
     */
    void onMessage(String payload);

    /**
     * Returns the state name.
     *
     * @return the state name.
     */
    String getName();
}

/*
 * Maps the lifecycle event names a dispatcher passes as strings onto enum constants and back:
 * getName gives a constant's name, and fromName looks a name up.
 */
package events;

/**
 * Lifecycle events of a panel that its dispatcher passes on by name.
 */
public final class PanelLifecycle {

    private PanelLifecycle() {
    }

    public enum Event {
        PAUSE("pause"), RESUME("resume");

        private final String name;

        Event(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * The event with the given name, or null for an unknown name.
         */
        public static Event fromName(String name) {
            // Scans both constants in declaration order. A null name matches nothing, because
            // equals is called on the constant's own name, so null also yields null.
            for (Event event : values()) {
                if (event.name.equals(name)) {
                    return event;
                }
            }
            return null;
        }
    }
}

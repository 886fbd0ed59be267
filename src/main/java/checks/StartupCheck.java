/*
 * Holds one static check that throws IllegalStateException with the message when its flag is true,
 * so a start that fails a check ends with that exception.
 */
package checks;

/**
 * Checks the application makes while it starts; a failed check stops the start.
 */
public final class StartupCheck {

    private StartupCheck() {
    }

    /**
     * @throws IllegalStateException with the given message when failed is true
     */
    public static void check(String message, boolean failed) {
        if (failed) {
            throw new IllegalStateException(message);
        }
    }
}

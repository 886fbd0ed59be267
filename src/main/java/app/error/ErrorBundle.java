/*
 * Carries a use-case error's message; getMessage delegates to getErrorMessage, so an
 * implementation overriding neither reports null.
 */
package app.error;

/**
 * The error a use case hands to its callback: only the message callers show or log.
 */
public interface ErrorBundle {

    /** Implementers override this or getErrorMessage. */
    default String getMessage() {
        return getErrorMessage();
    }

    default String getErrorMessage() {
        return null;
    }
}

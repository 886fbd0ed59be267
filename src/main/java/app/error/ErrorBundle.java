package app.error;

/**
 * The error a use case hands to its callback: only the message callers show or log.
 */
public interface ErrorBundle {

    String getMessage();
}

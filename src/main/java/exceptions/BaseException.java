/*
 * The common checked exception type, whose only content is its message.
 */
package exceptions;

/**
 * Base of the app's checked exceptions that carry only a message.
 */
public class BaseException extends Exception {

    public BaseException(String message) {
        super(message);
    }
}

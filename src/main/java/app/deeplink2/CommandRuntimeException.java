/*
 * Unchecked exception that carries only a message and has a package-private constructor.
 */
package app.deeplink2;

public class CommandRuntimeException extends RuntimeException {

	CommandRuntimeException(String message) {
		super(message);
	}
}

/*
 * Package-private single-method contract that supplies a message string.
 */
package app.content;

interface MessageSource {
    String getMessage();
}

/*
 * Receives the yes-or-no result of a background authorization check for one id.
 */
package billing;

public interface AuthorizeCallback {
    void onAuthorized(boolean authorized);
}

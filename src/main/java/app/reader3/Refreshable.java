/*
 * Single-method contract for objects that can be told to refresh.
 */
package app.reader3;

public interface Refreshable {
    public void refresh();
}

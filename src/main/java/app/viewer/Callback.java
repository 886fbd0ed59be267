/*
 * Single no-argument callback with no result.
 */
package app.viewer;

public interface Callback {
  void invoke();
}

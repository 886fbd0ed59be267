package app.listeners;

public interface PositionListener {
  /**
   * Receives the page number after each position change.
   */
  void onPositionChanged(int page);
}

package ui;

/**
 * Told by the parts of the home screen when what it waits for is ready.
 */
public interface HomeEventListener {
    /** The publications of the home screen are loaded. */
    void onDataReady();

    /** The side menu's swipe area may be hidden. */
    void onSwipeAreaReady();

    /** The side menu's swipe area may be shown again. */
    void postShowSwipeArea();
}

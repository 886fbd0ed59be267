package app.core;

import java.util.List;

/**
 * Overlay data that holds child items (an action group holds its actions).
 */
public interface ChildContainer {

    List<?> getChildren();
}
